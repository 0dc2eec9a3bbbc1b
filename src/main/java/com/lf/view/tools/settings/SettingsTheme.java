package com.lf.view.tools.settings;

/**
 * The look of the settings rows and the update dialog, set by the app before they are shown.
 * Resource ids (styles and drawables); 0 keeps the look given in the layouts.
 */
public class SettingsTheme {

	/** Text appearance of a row's title. */
	public static int mTitleEnableStyle;
	/** Text appearance of a row's summary. */
	public static int mSummaryEnableStyle;
	/** Background of a dialog. */
	public static int mDialogBg;
	/** Background of a dialog's title. */
	public static int mDialogTitleBg;
	/** Text size of a dialog's message, in sp. */
	public static int mDialogSummarySize;
	/** Background of a dialog's buttons. */
	public static int mButtonBg;
	/** Text colours of a dialog's message: {normal, secondary}. */
	public static int[] mDialogSummaryColor;
	/** Text appearance of a dialog's title. */
	public static int mDialogTitleEnableStyle;
	/** Text appearance of a dialog's buttons. */
	public static int mButtonTextStyle;
	/** Button drawable of a row's checkbox. */
	public static int mCheckBoxDrawable;
	/** Arrow shown on a row that opens something. */
	public static int mExpandableIconDrawable;
}
