/*
 * Launcher screen for the test activities. Each tappable view carries the fully qualified class
 * name of an Activity in its tag, and gotoDemoTap loads that class by reflection and starts it.
 */
package com.zw.zuji.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mobi.tool.R;

/**test传送门*/
public class TestMainActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout(this, "fp_activity_test_main"));
	}

	
	public void gotoDemoTap(View view) throws ClassNotFoundException{
		String className = (String) view.getTag();
		Class<?> c = Class.forName(className);
		Intent in = new Intent(this, c);
		startActivity(in);
	}
}
