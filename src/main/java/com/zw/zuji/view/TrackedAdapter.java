/*
 * Supplies fixed-size cards for a Gallery, one for each tracked user, showing the user's head
 * image, name, the first location LocationLoader holds for that user and its distance from the
 * device's position taken from LocationUpLoader. Both loaders are singletons read only while a
 * card is bound, so a card shows a new location or device position only once it is bound again.
 * When no locations are held, the card shows a loading or no-location message, chosen by the
 * loader's status for that user.
 */
package com.zw.zuji.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.imagecache.CircleImageView;
import com.mobi.tool.R;
import com.zw.zuji.location.Location;
import com.zw.zuji.location.LocationLoader;
import com.zw.zuji.location.LocationUpLoader;
import com.zw.zuji.user.User;

import java.util.ArrayList;
import java.util.List;

public class TrackedAdapter extends ArrayAdapter<User> {

	/**
	 * Card size is fixed at 284 by 82 dp, converted to pixels once; getContext() works here
	 * because field initializers run after the superclass constructor has stored the context.
	 */
	private int mWidth = UnitConvert.DpToPx(getContext(), 284);
	private int mHeight = UnitConvert.DpToPx(getContext(), 82);

	public TrackedAdapter(Context context, List<User> users) {
		super(context, 0, users);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(),
					R.layout(getContext(), "fp_item_tracked_users"), null);
			// Tagging before the fields are filled is harmless, since the tag holds the same
			// holder object that is filled next.
			convertView.setTag(holder);
			holder.mImageHead = (CircleImageView) convertView.findViewById(R.id(
					getContext(),
					"tracked_users_image_head"));
			holder.mTextName = (TextView) convertView.findViewById(R.id(
					getContext(),
					"tracked_users_text_name"));
			holder.mTextDistance = (TextView) convertView.findViewById(R.id(
					getContext(),
					"tracked_users_text_distance"));
			holder.mTextLocation = (TextView) convertView.findViewById(R.id(
					getContext(),
					"tracked_users_text_location"));
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = getItem(position);
		holder.mImageHead.setImagePath(user.getUserHeadPath());
		String name = user.getName();
		holder.mTextName.setText(name);

		// This is null until the device's own position is known; in that case the location text is
		// blanked. The distance text, maybe a reused item's, is blanked until a distance is set.
		LatLng upLatLng = LocationUpLoader.getInstance(getContext()).getCurLatLng();
		ArrayList<Location> locationList = LocationLoader.getInstance(getContext())
				.get(user.getId());
		holder.mTextDistance.setText("");
		// A null list and an empty list are treated alike.
		if (locationList == null || locationList.size() == 0) {
			if (LocationLoader.getInstance(getContext()).getLoadingStatus(user.getId()) == NetLoader.EnumLoadingStatus.Loading) {
				holder.mTextLocation.setText(getContext().getString(R.string(getContext(),
						"data_load_loading")));
			} else {
				holder.mTextLocation
						.setText(getContext().getString(R.string(getContext(),
								"user_details_no_location")));
			}
		} else {
			if (upLatLng == null) {
				holder.mTextLocation.setText("");
			} else {
				// The first element of the user's list supplies both the distance and the address
				// text.
				Location location = locationList.get(0);
				double distance = DistanceUtil.getDistance(upLatLng, location.mLatLng);
				if (distance >= 0) {
					String unit = null;
					String number;
					// Distances over 1000 m are shown in km, truncated rather than rounded to two
					// decimals, so 1234.9 m becomes 1.23. Shorter distances are whole meters,
					// truncated, so 532.7 m becomes 532.
					if (distance > 1000) {
						distance = distance / 1000.00d;
						distance = (int) (100 * distance) / 100.00d;
						number = String.valueOf(distance);
						unit = getContext().getString(R.string(getContext(), "map_km"));
					} else {
						number = String.valueOf((int) distance);
						unit = getContext().getString(R.string(getContext(), "map_m"));
					}
					StringBuffer text = new StringBuffer(getContext().getString(R.string(getContext(),
							"map_distance")));
					// first and end bound only the number inside the text: with a 3-character
					// prefix and 1.23, the span covers indexes 3 to 7 and leaves the unit
					// uncolored.
					int first = text.length();
					text.append(number);
					int end = text.length();
					text.append(unit);
					holder.mTextDistance.setText(text);

					// Highlight the distance value in red
					SpannableStringBuilder style = new SpannableStringBuilder(
							holder.mTextDistance.getText().toString());
					ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
					style.setSpan(redSpan, first, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.mTextDistance.setText(style);
				} else {
					holder.mTextDistance.setText("");
				}
				if (location.mAddress != null) {
					holder.mTextLocation.setText(getContext().getString(
							R.string(getContext(), "map_latest_location"))
							+ location.mAddress);
				}
			}
		}

		// Gallery.LayoutParams are set on every bind, reused cards included, so the Gallery lays
		// out each card at the fixed size.
		Gallery.LayoutParams lp = new Gallery.LayoutParams(
				mWidth, mHeight);
		convertView.setLayoutParams(lp);
		return convertView;
	}

	public class ViewHolder {
		public CircleImageView mImageHead;
		public TextView mTextName;
		public TextView mTextLocation;
		public TextView mTextDistance;
	}
}
