package com.lf.view.tools;

import android.view.View;

/**
 * Told about clicks on the views of a dialog shown by DialogManager.
 */
public interface DialogClickListener {

	/** view was clicked in the dialog shown under dialogName. */
	void onDialogItemClick(View view, String dialogName);
}
