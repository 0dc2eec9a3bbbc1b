/*
 * Binds a list of Location records to list rows showing each record's time span, address and a
 * date header. The header is shown on the first row and on any row whose date differs from the row
 * above, so records of one date must sit together in the list. Row views are reused, and a
 * ViewHolder kept in each row's tag holds its looked-up child views.
 */
package com.zw.zuji.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lf.view.tools.UnitConvert;
import com.mobi.tool.R;
import com.zw.zuji.location.Location;

import java.util.List;

public class LocationAdapter extends ArrayAdapter<Location> {
	private String mUserId;

	public LocationAdapter(Context context, List<Location> list, String userId) {
		super(context, 0, list);
		mUserId = userId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its child views found once; later binds of a reused row read
		// them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(
					getContext(),
					R.layout(getContext(),
							"fp_item_location"), null);
			holder.mTextTime = (TextView) convertView.findViewById(R.id(
					getContext(),
					"location_text_time"));
			holder.mTextNote = (TextView) convertView.findViewById(R.id(
					getContext(),
					"location_text_note"));
			holder.mTextAddress = (TextView) convertView.findViewById(R.id(
					getContext(),
					"location_text_address"));
			holder.mTextDate = (TextView) convertView.findViewById(R.id(
					getContext(),
					"location_text_date"));
			holder.mLayoutDate = convertView.findViewById(R.id(
					getContext(),
					"location_layout_date"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Location location = getItem(position);
		if (location != null) {
			holder.mTextTime.setText(location.mStartTime + " - " + location.mEndTime);
			// The note is cleared on each bind so a reused row never keeps text from an earlier
			// item.
			holder.mTextNote.setText("");
			if (position == 0) {// 第一个将日期显示出来
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mLayoutDate.getLayoutParams();
				lp.topMargin = 0;
				holder.mLayoutDate.setLayoutParams(lp);
				holder.mLayoutDate.setVisibility(View.VISIBLE);
				holder.mTextDate.setText(location.mDate);
			} else {
				// For dates A, A, B, row 1 matches row 0 and hides its header, while row 2 differs
				// and shows B. Both this item and the one before it must have a non-null date.
				Location locationBefore = getItem(position - 1);
				if (location.mDate.equals(locationBefore.mDate)) {
					holder.mLayoutDate.setVisibility(View.GONE);
				} else {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mLayoutDate.getLayoutParams();
					lp.topMargin = UnitConvert.DpToPx(getContext(), 80);
					holder.mLayoutDate.setVisibility(View.VISIBLE);
					holder.mTextDate.setText(location.mDate);
				}
			}
			holder.mTextAddress.setText(location.mAddress);

		}
		convertView.setPadding(0, 0, 0, UnitConvert.DpToPx(getContext(), 30));
		return convertView;
	}

	public class ViewHolder {
		public TextView mTextTime;
		public TextView mTextNote;
		public TextView mTextAddress;
		public TextView mTextDate;
		public View mLayoutDate;
	}
}
