/*
 * Sets up the whole app in every process except the one named "com.zw.zuji:remote". It loads
 * config and starts messaging, chat, the map SDK and location upload, then begins login. When the
 * auto-login broadcast reports success, the receiver signs the user into the communication center
 * with their id and chat password.
 */
package com.zw.zuji.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.chat.EMChat;
import com.easemob.helpdeskdemo.DemoHelper;
import com.easemob.helpdeskdemo.utils.HelpDeskPreferenceUtils;
import com.lf.tools.comm.CommunicationCenter;
import com.lf.tools.log.MyLog;
import com.lf.tools.log.MyLogManager;
import com.zw.zuji.Config;
import com.zw.zuji.location.LocationUpLoader;
import com.zw.zuji.user.User;
import com.zw.zuji.user.UserManager;

public class MyApplication extends Application {
	/**
	 * Failed broadcasts are ignored silently here; the receiver is registered only outside the
	 * remote process.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
			if (!isSuccess){
				return;
			}
			if (action.equals(UserManager.getInstance(MyApplication.this).getAutoLoginAction())){
				User u = UserManager.getInstance(MyApplication.this).getUser();
				CommunicationCenter.getInstance(MyApplication.this).login(u.getId(), u.getEasemobPassword());
			}
		}
	};
	
	public void onCreate() {
		super.onCreate();
		MyLogManager.getInstance().initMobileMessage(this);
		MyLog.d("MyApplication-onCreate"+this);
		String processName = this.getCurProcessName(this);
		// A null name, when no process matches, also counts as not remote, so setup still runs.
		if (!"com.zw.zuji:remote".equals(processName)){
			
			IntentFilter f = new IntentFilter();
			// The receiver is registered before login() is called below.
			f.addAction(UserManager.getInstance(this).getAutoLoginAction());
			registerReceiver(mReceiver, f);
			
			
			//加载所有的SDK的信息 
			Config.load(this);
			CommunicationCenter.getInstance(this).initOnApplication(this, processName);
			String appkey = HelpDeskPreferenceUtils.getInstance(getApplicationContext()).getSettingCustomerAppkey(this);
			EMChat.getInstance().setAppkey(appkey);
			DemoHelper.getInstance().init(getApplicationContext());
			SDKInitializer.initialize(this);
		    LocationUpLoader.getInstance(this).init();
		    
			//加载用户信息
			UserManager.getInstance(this).login();
		}
  }
	
	  
	/**
	 * Finds this process's name by matching its pid against the running processes; returns null
	 * when none matches.
	 */
	String getCurProcessName(Context context) {  
		int pid = android.os.Process.myPid();  
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {  
			if (appProcess.pid == pid) {  
				return appProcess.processName;  
			}  
		}  
		return null;  
	}
	
   
}
