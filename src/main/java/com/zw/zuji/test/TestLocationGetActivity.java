/*
 * Test screen that asks the shared LocationLoader for the location of the current user's first
 * related user, then reads the loaded location again when the loader broadcasts its action.
 * onCreate registers the receiver before starting the load, so the broadcast cannot arrive
 * unheard. onDestroy unregisters the receiver.
 */
package com.zw.zuji.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.mobi.tool.R;
import com.zw.zuji.location.LocationLoader;
import com.zw.zuji.relation.RelationManager;
import com.zw.zuji.user.User;
import com.zw.zuji.user.UserManager;

/**获取位置测试*/
public class TestLocationGetActivity extends TestBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout(this, "fp_activity_test_location"));
		
		
		User me = UserManager.getInstance(TestLocationGetActivity.this).getUser();
		// Assumes the user is already loaded and that the relation list for their id has at least
		// one entry; an empty ArrayList makes get(0) throw.
		User u = RelationManager.getInstance(TestLocationGetActivity.this).get(me.getId()).get(0);
		
		IntentFilter f = new IntentFilter();
		f.addAction(LocationLoader.getInstance(this).getAction());
		registerReceiver(mReceiver, f);
		
		LocationLoader.getInstance(TestLocationGetActivity.this).loadResource(u.getId());
	}

	@Override
	public void onTest(Intent intent) {
	}

	
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			User me = UserManager.getInstance(context).getUser();
			// Resolves the same related user again, because the receiver keeps no reference to the
			// one found in onCreate.
			User u = RelationManager.getInstance(context).get(me.getId()).get(0);
			LocationLoader locationLoader = LocationLoader.getInstance(context);
			
			locationLoader.get(u.getId());
			
		}
	};
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
