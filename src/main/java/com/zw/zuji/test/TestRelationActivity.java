/*
 * Test screen that loads the tracked-user relations and, once the relation manager broadcasts,
 * builds a relation between the current user and the first user returned. The receiver is
 * registered before loadTrackeds starts and is unregistered in onDestroy.
 */
package com.zw.zuji.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lf.tools.log.MyLog;
import com.mobi.tool.R;
import com.zw.zuji.relation.RelationManager;
import com.zw.zuji.user.User;
import com.zw.zuji.user.UserManager;

import java.util.ArrayList;

/**用户关系测试*/
public class TestRelationActivity extends TestBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout(this, "fp_activity_test_location"));
		
		IntentFilter f = new IntentFilter();
		f.addAction(RelationManager.getInstance(this).getAction());
		registerReceiver(mReceiver, f);
		
		// The return value is not kept; the call makes sure the UserManager singleton exists
		// before relations are loaded.
		UserManager.getInstance(TestRelationActivity.this).getUser();
		RelationManager.getInstance(TestRelationActivity.this).loadTrackeds();
		MyLog.i("test");
	}

	@Override
	public void onTest(Intent intent) {
	}

	
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			User me = UserManager.getInstance(context).getUser();
			ArrayList<User> users = RelationManager.getInstance(context).get(me.getId());
			
			// Links the current user to the first entry of the loaded list; an empty list makes
			// get(0) throw.
			RelationManager.getInstance(context).buildRelation(me.getId(), users.get(0).getId(), true);
		}
	};
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
