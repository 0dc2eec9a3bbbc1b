/*
 * Test screen that starts a login through the shared UserManager as soon as it is created; its
 * onTest hook does nothing.
 */
package com.zw.zuji.test;

import android.content.Intent;
import android.os.Bundle;

import com.zw.zuji.user.UserManager;

/**登录测试*/
public class TestAccountActivity extends TestBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UserManager.getInstance(this).login();
	}

	@Override
	public void onTest(Intent intent) {
	}
	
}
