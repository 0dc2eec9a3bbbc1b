package com.lf.view.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Shows views as dialogs, each kept under a name for the activity that shows it, so the activity
 * can close it or reach its views by that name later.
 */
public class DialogManager {

	private static DialogManager mInstance;

	private final HashMap<Activity, HashMap<String, Dialog>> mDialogs = new HashMap<Activity, HashMap<String, Dialog>>();

	public static DialogManager getDialogManager() {
		if (mInstance == null) {
			mInstance = new DialogManager();
		}
		return mInstance;
	}

	/**
	 * Shows view as a dialog named name. Each id in idAndContents gets its text when the content
	 * is not empty, and its clicks go to listener. A dialog of that name already shown is closed
	 * first.
	 */
	public void onShow(final Activity activity, View view, HashMap<Integer, String> idAndContents,
			final String name, final DialogClickListener listener) {
		forgetFinished();
		onCancel(activity, name);

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		dialog.setCanceledOnTouchOutside(true);

		if (idAndContents != null) {
			for (Map.Entry<Integer, String> entry : idAndContents.entrySet()) {
				View item = view.findViewById(entry.getKey());
				if (item == null) {
					continue;
				}
				String content = entry.getValue();
				if (content != null && !"".equals(content) && item instanceof TextView) {
					((TextView) item).setText(content);
				}
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onDialogItemClick(v, name);
						}
					}
				});
			}
		}

		// Closed by Back or a touch outside, it is forgotten as well.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				remove(activity, name, dialog);
			}
		});

		HashMap<String, Dialog> named = mDialogs.get(activity);
		if (named == null) {
			named = new HashMap<String, Dialog>();
			mDialogs.put(activity, named);
		}
		named.put(name, dialog);
		dialog.show();
	}

	/** Closes and forgets the dialog named name of activity, if it shows one. */
	public void onCancel(Activity activity, String name) {
		HashMap<String, Dialog> named = mDialogs.get(activity);
		if (named == null) {
			return;
		}
		Dialog dialog = named.remove(name);
		if (named.isEmpty()) {
			mDialogs.remove(activity);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** The view of that id in the dialog named name of activity; null when no such dialog shows. */
	public View findViewById(Activity activity, String name, int id) {
		HashMap<String, Dialog> named = mDialogs.get(activity);
		Dialog dialog = named == null ? null : named.get(name);
		return dialog == null ? null : dialog.findViewById(id);
	}

	private void remove(Activity activity, String name, Dialog dialog) {
		HashMap<String, Dialog> named = mDialogs.get(activity);
		if (named != null && named.get(name) == dialog) {
			named.remove(name);
			if (named.isEmpty()) {
				mDialogs.remove(activity);
			}
		}
	}

	// Activities that went away without closing their dialogs are not kept.
	private void forgetFinished() {
		Iterator<Activity> it = mDialogs.keySet().iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
	}
}
