/*
 * Shows a ShareView in a full-width popup that closes itself when the view reports a share result.
 */
package com.lf.tools.share;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class CustomShareBoard extends PopupWindow {

	public CustomShareBoard(Context context, ShareView contentView) {
		super(context);
		// 设置View
		contentView.setShareInterface(new ShareInterface() {
			@Override
			public void shareCompleted() {
				dismiss();
			}
		});
		this.setContentView(contentView);

		// 设置宽高
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// An empty background, with focus set, lets back or an outside touch close the popup.
		this.setBackgroundDrawable(new ColorDrawable());
		this.setTouchable(true);

	}


}
