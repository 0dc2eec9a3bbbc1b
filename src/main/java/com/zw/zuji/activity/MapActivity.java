/*
 * Shows a map of recent locations for the users the signed-in user tracks, with a gallery of those
 * users above or below it. Selecting a gallery entry either draws that user's cached locations or
 * asks LocationLoader to fetch them. When the fetch finishes, mReceiver redraws the map, but only
 * if that user is still selected. Marker taps and the QR-code and add buttons open named dialogs
 * through DialogManager, and every click inside those dialogs comes back to onDialogItemClick,
 * which routes on the view id. onCreate registers the receiver and binds the gallery; onDestroy
 * unregisters it and releases the shared relation and location caches.
 */
package com.zw.zuji.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.lf.controler.tools.OpenRecord;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.barcode.CaptureActivity;
import com.lf.view.tools.imagecache.CircleImageView;
import com.lf.view.tools.update.UpdateManager;
import com.mobi.tool.R;
import com.zw.zuji.Consts;
import com.zw.zuji.TimeFormatUtils;
import com.zw.zuji.location.Location;
import com.zw.zuji.location.LocationLoader;
import com.zw.zuji.relation.RelationManager;
import com.zw.zuji.user.User;
import com.zw.zuji.user.UserManager;
import com.zw.zuji.view.CustomToastShow;
import com.zw.zuji.view.TrackedAdapter;
import com.zw.zuji.view.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays") public class MapActivity extends Activity implements BaiduMap.OnMarkerClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,  View.OnClickListener, DialogClickListener{
	/**
	 * Created once in onCreate and shared as the icon of every marker; it is recycled in
	 * onDestroy, so no marker may be added after that.
	 */
	private BitmapDescriptor mBitmapDescriptor;//标注物在地图上的图标
	private MapView mMapView;//地图控件 
	private BaiduMap mBaiduMap;//地图控制器 
	private Gallery mGallery;//被追踪人的画廊 
	/**
	 * Kept so the exit prompt from the back key can be cancelled when the activity finishes.
	 */
	private CustomToastShow mToast = new CustomToastShow();
	/**
	 * Static, so the last back-press time outlives a single instance of this activity within the
	 * process; starting at 0 makes the first press always far from it.
	 */
	private static long mLastClickTime = 0;
	/**
	 * Receives the results of the asynchronous loads this screen starts. A failed result of any
	 * action only shows the intent's "message" and stops before the action is checked.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
			if (!isSuccess){
				String errorMessage = intent.getStringExtra("message");   
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Auto-login finished, so the user id is now known; the tracked list is loaded and
			// bound the same way onCreate does when a user already exists.
			if (action.equals(UserManager.getInstance(MapActivity.this).getAutoLoginAction())){
				User u = UserManager.getInstance(MapActivity.this).getUser();
				RelationManager.getInstance(MapActivity.this).loadTrackeds();
				ArrayList<User> trackeds = RelationManager.getInstance(MapActivity.this).get(u.getId());
				TrackedAdapter adapter = new TrackedAdapter(MapActivity.this, trackeds);
				mGallery.setAdapter(adapter);
			}else if (action.equals(RelationManager.getInstance(MapActivity.this).getAction())){ 
				User u = UserManager.getInstance(MapActivity.this).getUser();
				RelationManager.getInstance(MapActivity.this).get(u.getId());
				Gallery gallery = (Gallery)findViewById(R.id(MapActivity.this, "map_gallery_been_observed"));
				ArrayAdapter<User> adapter = (ArrayAdapter<User>)gallery.getAdapter();
				if (adapter != null )adapter.notifyDataSetChanged();
			}else if (action.equals(LocationLoader.getInstance(MapActivity.this).getAction())){
				String byTrackerId = intent.getStringExtra("by_tracker_id");
				int i = mGallery.getSelectedItemPosition();  
				ArrayAdapter<User> adapter = (ArrayAdapter<User>)mGallery.getAdapter();	
				User selected = adapter.getItem(i);
				
				if(byTrackerId != null ){
					if (byTrackerId.equals(selected.getId())){
						LocationLoader.getInstance(MapActivity.this).getLocations(byTrackerId);//加载
						adapter.notifyDataSetChanged();
						showLocations(byTrackerId);
					}
				}
			}else if (action.equals(RelationManager.getInstance(MapActivity.this).getBuildRelationAction())){
				User u = UserManager.getInstance(context).getUser();
				String trackerId = intent.getStringExtra("tracker_id");
				String trackedId = intent.getStringExtra("by_tracker_id");
				
				if (u.getId().equals(trackerId)){
                    DataCollect.getInstance(context).onceEvent(context, getString(R.string(context,"tj_key_track_success")));
					Toast.makeText(context, getString(R.string(context,"map_build_track_success")), Toast.LENGTH_SHORT).show();
				}else if (u.getId().equals(trackedId)){
					Toast.makeText(context, getString(R.string(context,"map_build_share_success")), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	private UpdateManager mManager;
	
	
	/**
	 * The map and gallery are set up before the receiver is registered, because broadcasts handled
	 * there use mGallery and mBaiduMap.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout(this, "fp_activity_map"));
		
		//显示顶部的状态栏
		View statusBar = findViewById(R.id(this, "status_bar"));
		// From API 19 the window draws under a translucent status bar, so the placeholder view is
		// set to the status bar height to keep content below it; older versions hide the
		// placeholder.
		if(android.os.Build.VERSION.SDK_INT >= 19) {//API 19以上使用沉浸式状态栏,需要加上顶部的状态栏高度
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
			lp.height = Utils.getStatusHeight(this);
			statusBar.setLayoutParams(lp);
		}else{
			statusBar.setVisibility(View.GONE);
		}
		
		
		//显示引导图
		List<OpenRecord> records = SoftwareData.getAllOpenRecord(MapActivity.this);
		// Exactly one open record is taken as the first launch, so the guide overlay is shown;
		// tapping it or pressing back hides it.
		if (records.size() == 1){
			View guide = findViewById(R.id(this, "map_image_guide"));
			guide.setVisibility(View.VISIBLE);
			guide.setBackgroundResource(R.drawable(this, "fp_image_guide"));
			guide.setOnClickListener(this);
			
		}
		
		
		//创建地图上的标注
		mBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable(this, "fp_image_location_mark"));
		
		mMapView = (MapView) findViewById(R.id(this, "map_map"));
		mBaiduMap = mMapView.getMap(); 
		// Starting zoom level 13; showLocations only recentres the map and never changes this
		// zoom.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setOnMarkerClickListener(this);
		
		//隐藏地图上的第二个子控件、比例尺和缩放按钮
	    View child = mMapView.getChildAt(1);
        // The MapView child at index 1 is hidden only when it is an ImageView or ZoomControls; a
        // child of any other kind is left visible.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
        	child.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
		
	    //绑定二维码、添加、设置按钮
		findViewById(R.id(this, "map_button_code")).setOnClickListener(this);
		findViewById(R.id(this, "map_button_add")).setOnClickListener(this);
		findViewById(R.id(this, "map_button_settings")).setOnClickListener(this);
		
		mGallery = (Gallery)findViewById(R.id(this, "map_gallery_been_observed"));
		mGallery.setOnItemSelectedListener(this);
		mGallery.setOnItemClickListener(this);
		
		
		//注册广播接收器
		IntentFilter f = new IntentFilter();
		f.addAction(UserManager.getInstance(this).getAutoLoginAction());
		f.addAction(RelationManager.getInstance(this).getAction());
		f.addAction(LocationLoader.getInstance(this).getAction());
		f.addAction(RelationManager.getInstance(this).getBuildRelationAction());
		registerReceiver(mReceiver, f);
		
		//加载本地的被追踪人
		User u = UserManager.getInstance(MapActivity.this).getUser();
		// With no user id, login starts here and the gallery is bound later, when the auto-login
		// broadcast reaches mReceiver.
		if (u == null || u.getId() == null || "".equals(u.getId())){
			UserManager.getInstance(MapActivity.this).login();
		}else{
			RelationManager.getInstance(MapActivity.this).loadTrackeds();
			//显示被追踪人列表
			ArrayList<User> trackeds = RelationManager.getInstance(MapActivity.this).get(u.getId());
			TrackedAdapter adapter = new TrackedAdapter(this, trackeds);
			mGallery.setAdapter(adapter);
		}
		
		//检查版本更新
		if(mManager == null) {
			mManager = new UpdateManager(this);
		}
		// Runs an update check on every creation; mManager is released in onDestroy.
		mManager.checkUpdate(Consts.getUpdateDownloadTask(), true);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
        DataCollect.getInstance(this).onceEvent(this, getString(R.string(this, "tj_key_click_mark")));
		View xmlLayout = View.inflate(this, R.layout(this, "fp_layout_one_location"), null);
		
		int i = mGallery.getSelectedItemPosition(); // 得到当前选择项的position
		@SuppressWarnings("unchecked")
		ArrayAdapter<User> adapter = (ArrayAdapter<User>)mGallery.getAdapter();	
		User pre = adapter.getItem(i);
		
		String userHeadPath = pre.getUserHeadPath();
		CircleImageView head = (CircleImageView)xmlLayout.findViewById(R.id(this, "one_location_image_head"));
		head.setImagePath(userHeadPath);
		
		// Keys are view ids in the inflated layout and values their text; the close button is
		// still listed, with an empty string.
		HashMap<Integer, String> idAndContents = new HashMap<Integer, String>();
		
		String id = marker.getTitle();
		
		ArrayList<Location> locations = LocationLoader.getInstance(this).getLocations(pre.getId());
		for(Location l : locations){
			if (l.mId.equals(id)){
				// Text is built as date, start time, " - ", end time, each from the matched
				// location.
				idAndContents.put(R.id(this, "one_location_text_name"), l.mDate + " " +l.mStartTime + " - " + l.mEndTime);
				String addr = l.mAddress;
				idAndContents.put(R.id(this, "one_location_text_location"), addr);
				break;
			}
		}
		
		idAndContents.put(R.id(this, "one_location_button_close"), "");
		idAndContents.put(R.id(this, "one_location_button_more"), getString(R.string(this,"one_location_more")));
        DialogManager.getDialogManager().onShow(this, xmlLayout, idAndContents, "one_location", this);
		return true;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, final View view, final int position, long id) {
        ArrayAdapter<User> adapter = (ArrayAdapter<User>)parent.getAdapter();	
        User u = adapter.getItem(position);
        String userId = u.getId();
        
        //加载用户的位置
        NetLoader.EnumLoadingStatus status = LocationLoader.getInstance(this).getLoadingStatus(userId);
        
        if (NetLoader.EnumLoadingStatus.LoadSuccess == status){
        	showLocations(userId);
        }else if (NetLoader.EnumLoadingStatus.UnLoad == status || NetLoader.EnumLoadingStatus.LoadFail == status){
        	LocationLoader.getInstance(this).loadResource(userId);
        }
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DataCollect.getInstance(this).onceEvent(this, getString(R.string(this, "tj_key_click_tracked")));
        
		ArrayAdapter<User> adapter = (ArrayAdapter<User>)adapterView.getAdapter();	
        User u = adapter.getItem(position);
        
		Intent intent = new Intent();
		intent.setClass(this, UserDetailsActivity.class);
		intent.putExtra("user_id", u.getId());
		startActivity(intent);
	}
	
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		
		if (R.id(this, "map_button_code") == v.getId()){
            DataCollect.getInstance(this).onceEvent(this, getString(R.string(this, "tj_key_click_code")));
            
			View xmlLayout = View.inflate(this, R.layout(this, "fp_layout_code"), null);
			ImageView image = (ImageView)xmlLayout.findViewById(R.id(this, "code_image_code"));
			Bitmap bitmap = Utils.getCode(this);
			// The image is set only when a bitmap is returned; otherwise the layout's own image
			// stays.
			if (bitmap != null){
				image.setImageBitmap(bitmap);
			}
			
			HashMap<Integer, String> idAndContents = new HashMap<Integer, String>();
			idAndContents.put(R.id(this, "code_button_close"), "");
			
			User u = UserManager.getInstance(this).getUser();
			// The user's own code is filled in only once a user exists.
			if (u != null)idAndContents.put(R.id(this, "code_my_code"), u.getCode());
	        DialogManager.getDialogManager().onShow(this, xmlLayout, idAndContents, "code", this);
		}else if (R.id(this, "map_button_add") == v.getId()){
            DataCollect.getInstance(this).onceEvent(this, getString(R.string(this, "tj_key_click_add")));
            
			View xmlLayout = View.inflate(this, R.layout(this, "fp_layout_scan"), null);
			HashMap<Integer, String> idAndContents = new HashMap<Integer, String>();
			idAndContents.put(R.id(this, "scan_button_tracked"), getString(R.string(this, "scan_track")));
			idAndContents.put(R.id(this, "scan_button_go_to_scan"), "");
			idAndContents.put(R.id(this, "scan_button_close"), "");
			idAndContents.put(R.id(this, "scan_text_not_know_code"), getString(R.string(this, "scan_not_know_code")));
		
			//添加一个下划线
			TextView textView = (TextView)xmlLayout.findViewById(R.id(this, "scan_text_not_know_code"));
			// setFlags replaces every paint flag with the underline flag, which clears
			// anti-aliasing; the next lines turn it back on.
			textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			TextPaint tp = textView.getPaint(); 
			tp.setAntiAlias(true);
			
	        DialogManager.getDialogManager().onShow(this, xmlLayout, idAndContents, "scan", this);
		}else if (R.id(this, "map_button_settings") == v.getId()){
            DataCollect.getInstance(this).onceEvent(this, getString(R.string(this,"tj_key_click_settings")));
			
			Intent intent = new Intent();
			intent.setClass(this, SettingsActivity.class);
			startActivity(intent);
		}else if (R.id(this, "map_image_guide") == v.getId()){
            DataCollect.getInstance(this).onceEvent(this, getString(R.string(this,"tj_key_click_guide")));
            
			v.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDialogItemClick(View view, String dialogName) {
		if (view.getId()== R.id(this, "code_button_close")){
			DialogManager.getDialogManager().onCancel(this, "code");
		}else if (view.getId()== R.id(this, "scan_result_button_close")){
			DialogManager.getDialogManager().onCancel(this, "scan_result");
		}else if (view.getId()== R.id(this, "scan_button_close")){
			DialogManager.getDialogManager().onCancel(this, "scan");
		}else if (view.getId()== R.id(this, "scan_button_tracked")){
            DataCollect.getInstance(this).onceEvent(this, getString(R.string(this,"tj_key_click_track")));
            
			EditText code = (EditText)DialogManager.getDialogManager().findViewById(this, "scan", R.id(this, "scan_edit_code"));
			String friendCode = code.getText().toString();
			// Codes shorter than 8 characters are rejected locally: "1234567" shows the error
			// toast, while an 8-character code sends the request and closes the scan dialog. The
			// outcome arrives later as the build-relation broadcast.
			if (friendCode == null || friendCode.length() < 8){
				Toast.makeText(this, getString(R.string(this, "map_code_wrong")), Toast.LENGTH_SHORT).show();				
			}else{
				User user = UserManager.getInstance(this).getUser();
				RelationManager.getInstance(this).buildRelation(user.getCode(), friendCode, true);
				DialogManager.getDialogManager().onCancel(this, "scan");
			}
		}else if (view.getId()== R.id(this, "scan_button_go_to_scan")){
            DataCollect.getInstance(this).onceEvent(this, getString(R.string(this,"tj_key_click_scan")));
            
			Intent intent = new Intent();
			intent.setClass(this, CaptureActivity.class);
			// Uses request code 0; onActivityResult ignores the request code and checks only the
			// result code.
			startActivityForResult(intent, 0);
		}else if (view.getId()== R.id(this, "scan_text_not_know_code")){
            DataCollect.getInstance(this).onceEvent(this, getString(R.string(this,"tj_key_click_not_know")));
            
			Intent intent = new Intent();
			intent.setClass(this, HelpActivity.class);
			startActivity(intent);
			
		}else if (view.getId()== R.id(this, "one_location_button_close")){
			DialogManager.getDialogManager().onCancel(this, "one_location");
		}else if (view.getId()== R.id(this, "one_location_button_more")){
            DataCollect.getInstance(this).onceEvent(this, getString(R.string(this,"tj_key_click_see_more")));
            
			int i = mGallery.getSelectedItemPosition(); // 得到当前选择项的position
			@SuppressWarnings("unchecked")
			ArrayAdapter<User> adapter = (ArrayAdapter<User>)mGallery.getAdapter();	
			User pre = adapter.getItem(i);
			
			Intent intent = new Intent();
			intent.setClass(this, UserDetailsActivity.class);
			intent.putExtra("user_id", pre.getId());
			startActivity(intent);
			
			DialogManager.getDialogManager().onCancel(this, "one_location");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK is handled; a cancelled scan does nothing.
		switch (resultCode) {
			case RESULT_OK:
				Bundle bundle = intent.getExtras();
				String scanResult = bundle.getString("result");
				
				// The scanned text is repacked under "scan_result" in a new intent for
				// readScanResult.
				intent = new Intent();
				intent.putExtra("scan_result", scanResult);
				readScanResult(intent);
				break;
		}
	}

	private void readScanResult(Intent intent) {
		String value = intent.getStringExtra("scan_result");
		if (value != null){
			if (value.startsWith(Consts.URL_DOWNLOAD)){
				// An exception while parsing the link or filling the field is only logged, and the
				// success event is then not recorded.
				try {
					Uri uri = Uri.parse(value);
					value = uri.getQueryParameter("code");
					EditText editText = (EditText)DialogManager.getDialogManager().findViewById(this, "scan", R.id(this, "scan_edit_code"));
					editText.setText(value);
					DataCollect.getInstance(this).onceEvent(this, "tj_key_scan_success");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (value.startsWith("http://")){
				Intent viewIntent = new Intent();
				viewIntent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(value);
				viewIntent.setData(content_url);
				startActivity(viewIntent);
			}else{
				Toast.makeText(this, value, Toast.LENGTH_SHORT).show();
			}
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//返回键:先关闭引导图,800毫秒内连按两次则退出
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			View guide = findViewById(R.id(this, "map_image_guide"));
			// While the guide is showing, back only hides it and leaves mLastClickTime alone, so
			// that press never counts toward the double press.
			if (guide.getVisibility() != View.GONE){
				guide.setVisibility(View.GONE);
			}else{
				long current = System.currentTimeMillis();
				// Presses at 1000 and 1500 ms give d = 500, which is under 800, so the activity
				// finishes; presses at 1000 and 2000 ms give d = 1000, so only the quit toast
				// shows.
				long d = Math.abs(current-mLastClickTime);
				mLastClickTime = current;
				
				if(d < 800){
					if (mToast != null)mToast.cancel();
					finish();
				}else{
					if (mToast == null) mToast = new CustomToastShow();
					mToast.showToast(MapActivity.this, getString(R.string(MapActivity.this, "map_quit")), Toast.LENGTH_SHORT);
				}
			}
			// Back is always consumed here, so the default back handling never runs.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Clears all overlays first, so an empty list leaves a blank map. Only locations from the last
	 * 24 hours get a marker, each titled with the location id that onMarkerClick looks up. The map
	 * is then moved to the centre of their bounding box.
	 */
	private void showLocations(String userId){
		ArrayList<Location> locations = LocationLoader.getInstance(this).getLocations(userId);
		
		mBaiduMap.clear();
		
		if (locations.size() == 0) return;
		LatLng center;
		// The starting bounds lie far outside valid coordinates (±10000 against ±90 and ±180), so
		// the first kept location replaces all four.
		double maxLa = -10000;
		double maxLo = -10000;
		double minLa = 10000;
		double minLo = 10000;

		
		//得到现在距离现在大于一天的则不显示
		Date cur = new Date();
		long curMilliseconds = cur.getTime();
		// 86,400,000 ms, which fits in an int; a location exactly 24 hours old is still shown.
		int Houre24 = 24*60*60*1000;
		
		for(Location location : locations){
			Date date = TimeFormatUtils.convertToDate(location.mTime);
			if ((curMilliseconds - date.getTime()) <= Houre24){//在一天以内
		        //构建MarkerOption，用于在地图上添加Marker
		        MarkerOptions ooA = new MarkerOptions().position(location.mLatLng)
		        									   .icon(mBitmapDescriptor)
		        									   .zIndex(9)
		        									   .draggable(true)
		        									   .title(location.mId);
		        //生长动画
		        ooA.animateType(MarkerOptions.MarkerAnimateType.grow);
		        
		        mBaiduMap.addOverlay(ooA);
		        
		        if (location.mLatLng.latitude > maxLa)	maxLa = location.mLatLng.latitude;
		        if (location.mLatLng.longitude > maxLo) maxLo = location.mLatLng.longitude;
		        if (location.mLatLng.latitude < minLa)	minLa = location.mLatLng.latitude;
		        if (location.mLatLng.longitude < minLo) minLo = location.mLatLng.longitude;
			}
	        
		}

        // Recentres only when the largest kept latitude is positive; when nothing is kept, maxLa
        // stays at -10000 and the map does not move. Points at (30, 120) and (32, 122) centre the
        // map at (31, 121).
        if (maxLa > 0){//经纬度范围里面有数据
        	center = new LatLng((maxLa+minLa)/2, (maxLo+minLo)/2);
        	MapStatusUpdate m = MapStatusUpdateFactory.newLatLng(center);
        	mBaiduMap.setMapStatus(m);
		}

	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Forwards resume and pause to the data collector, so its session follows this screen.
        DataCollect.getInstance(this).onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        DataCollect.getInstance(this).onPause(this);
    }

	 @Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the update checker created in onCreate.
		if(mManager != null) {
			mManager.release();
		}
		
		// The map view is destroyed before the shared marker icon is recycled.
		mMapView.onDestroy();
		mBitmapDescriptor.recycle();

		// Pairs with registerReceiver in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(mReceiver);
		
		//释放用户信息
		RelationManager.getInstance(this).release();
		
		//释放用户位置信息
		LocationLoader.getInstance(this).release();
	}

}
