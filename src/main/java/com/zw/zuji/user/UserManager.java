/*
 * Keeps the single logged-in User inside a network loader and runs auto-login through a tree task
 * registered with TreeTaskCenter. login starts the task unless a load is in progress or has
 * already succeeded. The task calls loadResource, and onParse fills the shared User from the
 * server's data object. Other code reads the user through getUser and gets the loader's action
 * string through getAutoLoginAction.
 */
package com.zw.zuji.user;

import android.content.Context;

import com.lf.controler.tools.JSONObjectTool;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.controler.tools.download.helper.Result;
import com.lf.tool.tree_task.TreeTask;
import com.lf.tools.log.MyLog;
import com.zw.zuji.Consts;
import com.zw.zuji.TreeTaskCenter;

import org.json.JSONObject;

/**用户数据管理
 * */
public class UserManager{

	private Context mContext;
	private UserLoader mUserLoader;
	private MyTreeTask mTreeTask;
	
	private static UserManager mInstance;
	/**
	 * Lazily creates the singleton on the first call, without synchronisation; later calls ignore
	 * the context they pass in.
	 */
	public static UserManager getInstance(Context context){
		if(mInstance==null)
			mInstance = new UserManager(context);
		return mInstance;
	}
	
	private UserManager(Context context){
		// Keeps the application context, so the long-lived singleton holds no Activity.
		mContext = context.getApplicationContext();
		User user = new User();
		mUserLoader = new UserLoader(mContext, user);

		mTreeTask = new MyTreeTask();
		// The task is registered with the centre once, when the singleton is built.
		TreeTaskCenter.defineTreeTask(mTreeTask);
		
	}
	
	/**
	 * 登录: 未在加载中且未加载成功时, 通过TreeTask从网络加载用户数据
	 * */
	public void login(){
		// Idle or failed states allow a new attempt, while calls made during a load or after a
		// success are ignored.
		if(getLoginStatus()!=NetLoader.EnumLoadingStatus.Loading && getLoginStatus()!=NetLoader.EnumLoadingStatus.LoadSuccess)
			mTreeTask.doTask();
	}
	
	/**第三方平台登录*/
	public void loginByThirdPlatform(AccountPlatform platform){
	}
	
	public User getUser(){
		return (User) mUserLoader.get();
	}

	public String getAutoLoginAction(){
		return mUserLoader.getAction();
	}
	
	public NetLoader.EnumLoadingStatus getLoginStatus(){
		return mUserLoader.getLoadingStaus();
	}
	
	
	//===========================================================自动登录
	public class MyTreeTask extends TreeTask{

		@Override
		protected void doTask() {
			MyLog.d("doTask");
			mUserLoader.loadResource();
		}

		@Override
		protected void taskErr() {
			
		}
		
	}
	
	public class UserLoader extends BeanNetLoader{
		
		public UserLoader(Context context, User t) {
			super(context, t);
			// Sets the refresh interval to one hour: the unit is hours and the value is 1.
			NetRefreshBean refreshBean = new NetRefreshBean(NetEnumRefreshTime.Time_Hour);
			refreshBean.setTimeValue(1);
			setRefreshTime(refreshBean);
		}

		@Override
		protected DownloadCheckTask initDownloadTask() {
			return Consts.getAutoLoginTask(mContext);
		}

		@Override
		protected Result<Object> onParse(String json) {
			MyLog.i("login user json received");
			Result<Object> result = new Result<>();
			try {
				JSONObject jsonObject = new JSONObject(json);
				String status = jsonObject.getString("status");
				if("ok".equals(status)){
					JSONObject data = jsonObject.getJSONObject("data");
					JSONObjectTool tool = new JSONObjectTool(data);
					// Fills the loader's existing User instance in place, so User references
					// returned earlier by getUser also see the new fields.
					User user = (User) get();
					user.fromJson(tool);
					result.mBean = user;
					result.mIsSuccess = true;
				}else{
					// A non-ok status carries the server's message. Any exception, such as a
					// missing key or malformed JSON, becomes a failed result whose message is the
					// exception text.
					result.mIsSuccess = false;
					result.mMessage = jsonObject.getString("message");
				}
			} catch (Exception e) {
				result.mIsSuccess = false;
				result.mMessage = e.toString();
			}
			return result;
		}

		protected void onParseOver(Object newT, Object... objects) {
			super.onParseOver(newT, objects);
		}
		
	}
}
