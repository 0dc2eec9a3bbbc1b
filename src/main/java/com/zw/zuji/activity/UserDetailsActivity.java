/*
 * Detail screen for one tracked user, chosen by the "user_id" extra, showing head image, editable
 * nickname, location list and distance to the current position. showUser reads cached data and,
 * when something is missing, triggers a login, a tracked-users load or a location load. The
 * broadcasts from those loaders call showUser again, so the screen fills in over several passes.
 * Without the extra the activity finishes at once and never registers its receiver, which
 * onDestroy accounts for.
 */
package com.zw.zuji.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.imagecache.CircleImageView;
import com.mobi.tool.R;
import com.zw.zuji.location.Location;
import com.zw.zuji.location.LocationLoader;
import com.zw.zuji.location.LocationUpLoader;
import com.zw.zuji.relation.RelationManager;
import com.zw.zuji.user.User;
import com.zw.zuji.user.UserManager;
import com.zw.zuji.view.LocationAdapter;

import java.util.ArrayList;

public class UserDetailsActivity extends Activity implements View.OnClickListener {

	private String mUserId;
	private ListView mListLocations;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout(this, "fp_activity_user_detais"));

		View statusBar = findViewById(R.id(this, "status_bar"));
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
			llParams.height = com.zw.zuji.view.Utils.getStatusHeight(this);
			statusBar.setLayoutParams(llParams);
		} else {
			statusBar.setVisibility(View.GONE);
		}

		// Every later step, including the receiver registration, depends on this id.
		mUserId = getIntent().getStringExtra("user_id");
		if (mUserId == null) {
			finish();

		} else {
			findViewById(R.id(this, "user_details_button_close")).setOnClickListener(this);
			findViewById(R.id(this, "user_details_button_name")).setOnClickListener(this);
			findViewById(R.id(this, "user_details_text_name")).setOnClickListener(this);

			mListLocations = (ListView) findViewById(R.id(this, "user_details_list_locations"));

			// One receiver listens for login, relation and location results, each of which redraws
			// the screen.
			IntentFilter filter = new IntentFilter();
			filter.addAction(UserManager.getInstance(this).getAutoLoginAction());
			filter.addAction(RelationManager.getInstance(this).getAction());
			filter.addAction(LocationLoader.getInstance(this).getAction());
			registerReceiver(mReceiver, filter);

			showUser();
		}

	}

	// Shows the tracked user's name, head image, location list and distance from the current position
	private void showUser() {
		User curUser = UserManager.getInstance(this).getUser();

		if (curUser != null && curUser.getId() != null && !"".equals(curUser.getId())) {
			// Tracked users of the logged-in user; a null or empty list triggers loadTrackeds
			// below, whose broadcast calls showUser again.
			ArrayList<User> trackeds = RelationManager.getInstance(this).get(
					curUser.getId());

			if (trackeds != null && trackeds.size() != 0) {
				ArrayList<Location> locations = LocationLoader.getInstance(this).get(mUserId);

				if (locations == null || locations.size() == 0) {
					// A load starts only when none has run yet, so repeated calls during loading
					// or after an empty result start no further load.
					if (LocationLoader.getInstance(this).getLoadingStatus(mUserId) == NetLoader.EnumLoadingStatus.UnLoad) {
						LocationLoader.getInstance(this).loadResource(mUserId);
					}
				}

				// Only the entry whose id equals mUserId is shown; if none matches, the loop ends
				// and nothing on screen changes.
				for (User user : trackeds) {
					if (user == null || !mUserId.equals(user.getId()))
						continue;

					CircleImageView imageHead = (CircleImageView) findViewById(R.id(this, "user_details_image_head"));
					if (user.getUserHeadPath() != null)
						imageHead.setImagePath(user.getUserHeadPath());

					TextView textName = (TextView) findViewById(R.id(this, "user_details_text_name"));
					textName.setText(user.getName());

					EditText editName = (EditText) findViewById(R.id(this, "user_details_edit_name"));
					editName.setText(user.getName());

					// The adapter is created once and later refreshed through notifyDataSetChanged
					// from the receiver.
					if (mListLocations.getAdapter() == null) {
						LocationAdapter adapter = new LocationAdapter(this, LocationLoader
								.getInstance(this).getLocations(mUserId),
								mUserId);
						mListLocations.setAdapter(adapter);
					}

					LatLng curLatLng = LocationUpLoader.getInstance(this).getCurLatLng();
					TextView textDistance = (TextView) findViewById(R.id(this, "user_details_text_distance"));

					// With no locations the distance row shows a loading message while a load is
					// running and a no-location message otherwise.
					if (locations == null || locations.size() == 0) {
						if (LocationLoader.getInstance(this).getLoadingStatus(mUserId) == NetLoader.EnumLoadingStatus.Loading) {
							textDistance.setText(getString(R.string(this, "data_load_loading")));
						} else {
							textDistance.setText(getString(R.string(this, "user_details_no_location")));
						}

					} else {
						// Without a known current position the distance is left empty.
						if (curLatLng == null) {
							textDistance.setText("");

						} else {
							// Index 0 of the list is the location measured against.
							Location location = locations.get(0);
							double distance = DistanceUtil.getDistance(curLatLng, location.mLatLng);

							StringBuffer text;
							String unit;
							String number;
							// Distances over 1000 m are shown in km, truncated to two decimals:
							// 2345.678 m becomes 2.345678, then (int) 234.5678 / 100.0 = 2.34. Up
							// to 1000 m the meters are truncated to an integer, so 850.9 shows as
							// 850 and exactly 1000 stays in meters. A negative value leaves the
							// text unchanged.
							if (distance >= 0.0) {
								if (distance > 1000.0) {
									distance /= 1000.0;
									distance = ((int) (distance * 100.0)) / 100.0;
									number = String.valueOf(distance);

									unit = getString(R.string(this, "map_km"));
								} else {
									number = String.valueOf((int) distance);

									unit = getString(R.string(this, "map_m"));
								}

								text = new StringBuffer(getString(R.string(this, "map_distance")));
								// start and end bracket only the number, so only it is colored red
								// by the span applied below.
								int start = text.length();
								text.append(number);
								int end = text.length();
								text.append(unit);
								textDistance.setText(text);

								SpannableStringBuilder builderText = new SpannableStringBuilder(
										textDistance.getText().toString());
								ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
								builderText.setSpan(redSpan, start, end,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								textDistance.setText(builderText);
							}
						}
					}

					// Stops after the matching user; the else branch below runs only when there
					// are no tracked users.
					return;
				}

			} else {
				RelationManager.getInstance(this).loadTrackeds();
			}
		} else {
			// With no logged-in user a login starts, and its auto-login broadcast calls showUser
			// again.
			UserManager.getInstance(this).login();
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id(this, "user_details_button_close")) {
			finish();

		} else if (v.getId() == R.id(this, "user_details_button_name")) {
			// Records the nickname-change event before the edit is applied.
			DataCollect.getInstance(this).onceEvent(
					this,
					getString(R.string(this, "tj_key_update_nick")));

			TextView textName = (TextView) findViewById(R.id(this, "user_details_text_name"));

			EditText editName = (EditText) findViewById(R.id(this, "user_details_edit_name"));

			// Leaves edit mode whatever the input: the name label returns and the edit row hides.
			textName.setVisibility(View.VISIBLE);
			findViewById(R.id(this, "user_details_layout_name")).setVisibility(View.GONE);

			String name = editName.getText().toString();

			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editName.getWindowToken(), 0);

			// An empty entry is ignored and the old name stays; otherwise the nick goes to
			// RelationManager and is shown at once.
			if (name != null && !"".equals(name)) {
				RelationManager.getInstance(this).updateTrackedNick(mUserId, name);
				textName.setText(name);
			}

		} else if (v.getId() == R.id(this, "user_details_text_name")) {
			// Enters edit mode: swaps the label for the edit row, puts the cursor at the end and
			// forces the keyboard open.
			findViewById(R.id(this, "user_details_layout_name")).setVisibility(View.VISIBLE);
			findViewById(R.id(this, "user_details_text_name")).setVisibility(View.GONE);

			EditText editName = (EditText) findViewById(R.id(this, "user_details_edit_name"));
			editName.setVisibility(View.VISIBLE);

			String value = editName.getText().toString();
			editName.setSelection(value.length());
			editName.setSelectAllOnFocus(true);

			editName.requestFocus();

			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editName, InputMethodManager.SHOW_FORCED);
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
			// A failed result for any of the three actions only shows the broadcast's message.
			if (!isSuccess) {
				String message = intent.getStringExtra("message");
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

			} else if (action.equals(UserManager.getInstance(UserDetailsActivity.this)
					.getAutoLoginAction())) {
				showUser();

			} else if (action.equals(RelationManager.getInstance(UserDetailsActivity.this)
					.getAction())) {
				showUser();

			} else if (action.equals(LocationLoader.getInstance(UserDetailsActivity.this)
					.getAction())) {
				String id = intent.getStringExtra("by_tracker_id");

				// Location results for other tracked users are ignored.
				if (id != null && id.equals(mUserId)) {
					LocationLoader.getInstance(UserDetailsActivity.this).getLocations(mUserId);

					LocationAdapter adapter = (LocationAdapter) mListLocations.getAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();

					showUser();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The receiver is only registered when a user id was given
		if (mUserId != null) {
			unregisterReceiver(mReceiver);
		}

		EditText editName = (EditText) findViewById(R.id(this, "user_details_edit_name"));
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Hides the keyboard in case the activity closes while editing.
		imm.hideSoftInputFromWindow(editName.getWindowToken(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();

		DataCollect.getInstance(this).onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		DataCollect.getInstance(this).onPause(this);
	}

}
