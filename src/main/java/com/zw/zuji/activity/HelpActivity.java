package com.zw.zuji.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mobi.tool.R;

/**
 * Explains how to get a friend's code, so that friend can be tracked.
 */
public class HelpActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout(this, "fp_activity_help"));

		findViewById(R.id(this, "help_button_close")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (R.id(this, "help_button_close") == v.getId()) {
			finish();
		}
	}
}
