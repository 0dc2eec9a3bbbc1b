package com.lf.view.tools.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a settings screen, declared in a layout with plain attributes: {@code title},
 * {@code summary} (text or a string reference) and {@code key}. A row with a key shows that
 * boolean setting as a checkbox; a row without one shows an arrow and is only clicked. Its look
 * comes from SettingsTheme.
 *
 * @param <T> the type of the row's value
 */
public class BaseSettingLayout<T> extends LinearLayout {

	private String mKey;
	private TextView mTitleView;
	private TextView mSummaryView;
	private CheckBox mCheckBox;

	public BaseSettingLayout(Context context) {
		this(context, null);
	}

	public BaseSettingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mKey = readAttribute(context, attrs, "key");
		initViews(context, readAttribute(context, attrs, "title"), readAttribute(context, attrs, "summary"));
	}

	private static String readAttribute(Context context, AttributeSet attrs, String name) {
		if (attrs == null) {
			return null;
		}
		int resId = attrs.getAttributeResourceValue(null, name, 0);
		if (resId != 0) {
			return context.getString(resId);
		}
		return attrs.getAttributeValue(null, name);
	}

	private void initViews(Context context, String title, String summary) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		mTitleView = new TextView(context);
		if (SettingsTheme.mTitleEnableStyle != 0) {
			mTitleView.setTextAppearance(context, SettingsTheme.mTitleEnableStyle);
		}
		mTitleView.setText(title);
		texts.addView(mTitleView);

		mSummaryView = new TextView(context);
		if (SettingsTheme.mSummaryEnableStyle != 0) {
			mSummaryView.setTextAppearance(context, SettingsTheme.mSummaryEnableStyle);
		}
		texts.addView(mSummaryView);
		setSummary(summary);

		if (!TextUtils.isEmpty(mKey)) {
			mCheckBox = new CheckBox(context);
			if (SettingsTheme.mCheckBoxDrawable != 0) {
				mCheckBox.setButtonDrawable(SettingsTheme.mCheckBoxDrawable);
			}
			// Clicks go to the row, whose listener decides what a change means.
			mCheckBox.setClickable(false);
			mCheckBox.setFocusable(false);
			addView(mCheckBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			mCheckBox.setChecked(Settings.getInstance(context).getBooleanSettingValue(mKey));
		} else if (SettingsTheme.mExpandableIconDrawable != 0) {
			ImageView arrow = new ImageView(context);
			arrow.setImageResource(SettingsTheme.mExpandableIconDrawable);
			addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/** Shows summary under the title; an empty one hides it. */
	public void setSummary(String summary) {
		mSummaryView.setText(summary);
		mSummaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
	}

	/** Redraws the row from the stored value when key is the row's own. */
	public void onSettingRefresh(String key) {
		if (mCheckBox != null && mKey.equals(key)) {
			mCheckBox.setChecked(Settings.getInstance(getContext()).getBooleanSettingValue(mKey));
		}
	}
}
