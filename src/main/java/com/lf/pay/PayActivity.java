/*
 * Parses the JSON order in the "pay_info" extra, copies its account fields into static Constant
 * values, and starts a PAY_WXPAY payment; the result is rebroadcast before the activity closes.
 */
package com.lf.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobi.tool.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout(this, "activity_main"));
		
		Intent intent = getIntent();
		String pay_info = intent.getStringExtra("pay_info");
		try {
			JSONObject obj = new JSONObject(pay_info);
			// getString throws JSONException for any missing key, which skips the payment and
			// leaves the activity open with no broadcast.
			Constant.user_id = obj.getString("user_id");
			Constant.APP_KEY = obj.getString("appkey");
			Constant.package_name = obj.getString("package_name");
			Constant.market = obj.getString("market");
			Constant.version = obj.getString("version");
			PayBean bean = new PayBean(obj);
			// Set before pay because PayManager.paySuccess calls the stored listener directly;
			// this replaces any earlier listener on the shared instance.
			PayManager.getInstance().setPayListener(new PayListener() {
				
				@Override
				public void payResult(String orderId, int result, String reason) {
					// Report the payment result back to the plugin host, then close
					Intent intent = new Intent("com.lf.pay.plugin.result");
					intent.putExtra("orderId", "");
					intent.putExtra("result", result);
					intent.putExtra("reason", reason);
					sendBroadcast(intent);
					finish();
				}
			});
			PayManager.getInstance().pay(PayActivity.this, PayManager.PAY_WXPAY, bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
