/*
 * getCode encodes a download link carrying the current user's details into a 2D code bitmap 200 dp
 * wide, and getStatusHeight reads the system status bar height through reflection.
 */
package com.zw.zuji.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.barcode.Code;
import com.zw.zuji.Consts;
import com.zw.zuji.user.User;
import com.zw.zuji.user.UserManager;

public class Utils {
	public static Bitmap getCode(Context context) {
		User user = UserManager.getInstance(context).getUser();
		Bitmap bitmap = null;
		// Without a user or a non-empty id no code is made and null is returned.
		if (user != null && user.getId() != null && !"".equals(user.getId())) {
			StringBuffer api = new StringBuffer(Consts.URL_DOWNLOAD);
			api.append("?name=" + Uri.encode(user.getName()));
			api.append("&code=" + user.getCode());

			String headPath = user.getUserHeadPath();
			// A jpg, png or jpeg extension is cut from the head path and sent as head_path_end,
			// with slashes left unencoded: img/u1.png gives head_path=img/u1 and
			// head_path_end=png. Other paths add neither parameter.
			if (headPath != null && headPath.contains(".jpg")) {
				api.append("&head_path=" + Uri.encode(headPath.replace(".jpg", ""), "/"));
				api.append("&head_path_end=jpg");
			} else if (headPath != null && headPath.contains(".png")) {
				api.append("&head_path=" + Uri.encode(headPath.replace(".png", ""), "/"));
				api.append("&head_path_end=png");
			} else if (headPath != null && headPath.contains(".jpeg")) {
				api.append("&head_path=" + Uri.encode(headPath.replace(".jpeg", ""), "/"));
				api.append("&head_path_end=jpeg");
			}

			api.append("&user_id=" + user.getId());
			api.append("&phone_type=" + Uri.encode(user.getPhoneType()));
			bitmap = Code.create2DCode(api.toString(),
					UnitConvert.DpToPx(context, 200));
		}
		return bitmap;
	}
	
public static int getStatusHeight(Context context){
		
		int statusHeight = -1;
		try {
			// The internal dimen class holds the resource id of status_bar_height; any exception
			// along the way leaves the result at -1.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}
}
