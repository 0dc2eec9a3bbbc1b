/*
 * Helpers for the activities. One builds a QR code bitmap from the logged-in user's data, appended
 * as query parameters to the download URL. The other reads the status bar height by reflection.
 */
package com.zw.zuji.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.barcode.Code;
import com.zw.zuji.Consts;
import com.zw.zuji.user.User;
import com.zw.zuji.user.UserManager;

public class Utils {

	// Builds a QR code holding the download link with the current user's data, or null when no user is logged in
	public static Bitmap getCode(Context context) {
		User user = UserManager.getInstance(context).getUser();

		Bitmap bitmap = null;
		if (user != null && user.getId() != null && !"".equals(user.getId())) {
			// Parameters are appended in a fixed order: name, code, optional head path, user id,
			// phone type.
			StringBuffer buffer = new StringBuffer(Consts.URL_DOWNLOAD);

			buffer.append("?name=" + Uri.encode(user.getName()));
			buffer.append("&code=" + user.getCode());
			String path = user.getUserHeadPath();
			// The extension is stripped from the head path and sent separately, checked as .jpg,
			// then .png, then .jpeg. For example "h/a.png" gives head_path=h/a&head_path_end=png,
			// with slashes left unescaped. A path with none of these extensions adds no head
			// parameters.
			if (path != null && path.contains(".jpg")) {
				buffer.append("&head_path=" + Uri.encode(path.replace(".jpg", ""), "/"));
				buffer.append("&head_path_end=jpg");
			} else if (path != null && path.contains(".png")) {
				buffer.append("&head_path=" + Uri.encode(path.replace(".png", ""), "/"));
				buffer.append("&head_path_end=png");
			} else if (path != null && path.contains(".jpeg")) {
				buffer.append("&head_path=" + Uri.encode(path.replace(".jpeg", ""), "/"));
				buffer.append("&head_path_end=jpeg");
			}

			buffer.append("&user_id=" + user.getId());
			buffer.append("&phone_type=" + Uri.encode(user.getPhoneType()));

			// The code is drawn at 200 dp converted to this device's pixels.
			bitmap = Code.create2DCode(buffer.toString(),
					UnitConvert.DpToPx(context, 200.0F));

		}
		return bitmap;
	}

	// Reads the system status bar height through the internal dimen resource; -1 if unavailable
	public static int getStatusHeight(Context context) {
		int statusHeight = -1;
		try {
			// The internal dimen field holds a resource id, which getDimensionPixelSize turns into
			// pixels; any failure leaves -1.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}
}
