/*
 * Test screen that sets itself as the uploader's test listener, then initialises and starts the
 * shared LocationUpLoader. Each "location" Intent it is sent adds a latitude,longitude line to a
 * text view.
 */
package com.zw.zuji.test;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mobi.tool.R;
import com.zw.zuji.location.LocationUpLoader;

/**上传位置测试*/
public class TestLocationUpLoadActivity extends TestBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout(this, "fp_activity_test_location"));
		
		LocationUpLoader.getInstance(this).mTestInterface = this;
		LocationUpLoader.getInstance(this).init();
		LocationUpLoader.getInstance(this).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the listener only if it still points at this activity, so a newer test screen
		// that has taken over is not detached.
		if (LocationUpLoader.getInstance(this).mTestInterface == this)
			LocationUpLoader.getInstance(this).mTestInterface = null;
	}

	@Override
	public void onTest(Intent intent) {
		if("location".equals(intent.getAction())){
			TextView t = (TextView) findViewById(R.id(this, "test_text_locations"));
			StringBuffer buffer = new StringBuffer(t.getText());
			// Each report adds one line of the form "lat,lng" below the existing text.
			buffer.append("\n").append(intent.getStringExtra("getLatitude")).append(",").append(intent.getStringExtra("getLongitude"));
			t.setText(buffer.toString());
		}
		
	}

}
