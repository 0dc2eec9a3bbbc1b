package com.zw.zuji;

import android.content.Context;

import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.Result;

import org.json.JSONObject;

/**
 * A loader of the server's envelope, {"status":"ok","data":...} or {"status":"fail","message":...}:
 * onParseData gets the data of a good answer.
 */
public abstract class ServerLoader extends NetLoader {

	public ServerLoader(Context context) {
		super(context);
	}

	protected abstract Object onParseData(Object data) throws Exception;

	@Override
	protected Result<Object> onParse(String json) {
		Result<Object> result = new Result<Object>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if ("ok".equals(jsonObject.getString("status"))) {
				result.mBean = onParseData(jsonObject.get("data"));
				result.mIsSuccess = true;
			} else {
				result.mMessage = jsonObject.getString("message");
			}
		} catch (Exception e) {
			result.mMessage = e.toString();
		}
		return result;
	}
}
