package com.zw.zuji.relation;

import android.content.Context;
import android.content.Intent;

import com.lf.controler.tools.JSONObjectTool;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.zw.zuji.Consts;
import com.zw.zuji.ServerLoader;
import com.zw.zuji.user.User;
import com.zw.zuji.user.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Relations between users: the users each tracker tracks (one list per tracker, refilled in place),
 * building a relation from two codes, and the tracker's nickname for a tracked user.
 */
public class RelationManager {

	private Context mContext;
	private HashMap<String, TrackedsLoader> mTrackedsLoaders = new HashMap<String, TrackedsLoader>();

	private static RelationManager mInstance;

	public static RelationManager getInstance(Context context) {
		if (mInstance == null)
			mInstance = new RelationManager(context);
		return mInstance;
	}

	private RelationManager(Context context) {
		mContext = context.getApplicationContext();
	}

	/** Sent when a tracked list or a nickname changed (or failed to). */
	public String getAction() {
		return TrackedsLoader.class.getName();
	}

	/** Loads the users the signed-in user tracks. */
	public void loadTrackeds() {
		User user = UserManager.getInstance(mContext).getUser();
		loader(user == null ? null : user.getId()).loadResource();
	}

	/** The users that userId tracks; always the same list, refilled by each good answer. */
	public ArrayList<User> get(String userId) {
		return loader(userId).mUsers;
	}

	public String getBuildRelationAction() {
		return BuildRelationLoader.class.getName();
	}

	/**
	 * Relates the users of two codes: with firstTracks the first tracks the second, else the reverse.
	 * The broadcast getBuildRelationAction() carries "tracker_id" and "by_tracker_id" (the tracked).
	 */
	public void buildRelation(String firstCode, String secondCode, boolean firstTracks) {
		new BuildRelationLoader(mContext, firstCode, secondCode, firstTracks).loadResource();
	}

	/** Saves the signed-in user's nickname for a tracked user; the broadcast is getAction(). */
	public void updateTrackedNick(String trackedId, String nick) {
		User user = UserManager.getInstance(mContext).getUser();
		new NickLoader(mContext, user == null ? null : user.getId(), trackedId, nick).loadResource();
	}

	public void release() {
		mTrackedsLoaders.clear();
	}

	private TrackedsLoader loader(String userId) {
		TrackedsLoader loader = mTrackedsLoaders.get(userId);
		if (loader == null) {
			loader = new TrackedsLoader(mContext, userId);
			mTrackedsLoaders.put(userId, loader);
		}
		return loader;
	}

	private class TrackedsLoader extends ServerLoader {

		private String mUserId;
		private ArrayList<User> mUsers = new ArrayList<User>();

		public TrackedsLoader(Context context, String userId) {
			super(context);
			mUserId = userId;
		}

		@Override
		protected DownloadCheckTask initDownloadTask() {
			return Consts.getTrackedsTask(mUserId);
		}

		@Override
		protected Object onParseData(Object data) throws Exception {
			JSONArray array = (JSONArray) data;
			ArrayList<User> users = new ArrayList<User>();
			for (int i = 0; i < array.length(); i++) {
				User user = new User();
				user.fromJson(new JSONObjectTool(array.getJSONObject(i)));
				users.add(user);
			}
			return users;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onParseOver(Object newT, Object... objects) {
			// Refilled in place: adapters hold this list.
			mUsers.clear();
			mUsers.addAll((ArrayList<User>) newT);
		}
	}

	private class BuildRelationLoader extends ServerLoader {

		private String mFirstCode;
		private String mSecondCode;
		private boolean mFirstTracks;
		private String mTrackerId;
		private String mTrackedId;

		public BuildRelationLoader(Context context, String firstCode, String secondCode, boolean firstTracks) {
			super(context);
			mFirstCode = firstCode;
			mSecondCode = secondCode;
			mFirstTracks = firstTracks;
		}

		@Override
		protected DownloadCheckTask initDownloadTask() {
			return Consts.getBuildRelationTask(mFirstCode, mSecondCode, mFirstTracks);
		}

		@Override
		protected Object onParseData(Object data) throws Exception {
			JSONObject ids = (JSONObject) data;
			return new String[] { ids.getString("tracker_id"), ids.getString("tracked_id") };
		}

		@Override
		protected void onParseOver(Object newT, Object... objects) {
			String[] ids = (String[]) newT;
			mTrackerId = ids[0];
			mTrackedId = ids[1];
			loadTrackeds();
		}

		@Override
		protected void onPutExtras(Intent intent) {
			if (mTrackerId != null) {
				intent.putExtra("tracker_id", mTrackerId);
				intent.putExtra("by_tracker_id", mTrackedId);
			}
		}
	}

	private class NickLoader extends ServerLoader {

		private String mTrackerId;
		private String mTrackedId;
		private String mNick;

		public NickLoader(Context context, String trackerId, String trackedId, String nick) {
			super(context);
			mTrackerId = trackerId;
			mTrackedId = trackedId;
			mNick = nick;
		}

		@Override
		public String getAction() {
			return RelationManager.this.getAction();
		}

		@Override
		protected DownloadCheckTask initDownloadTask() {
			return Consts.getUpdateNickTask(mTrackerId, mTrackedId, mNick);
		}

		@Override
		protected Object onParseData(Object data) throws Exception {
			return data;
		}

		@Override
		protected void onParseOver(Object newT, Object... objects) {
			for (User user : get(mTrackerId)) {
				if (user.getId().equals(mTrackedId))
					user.setNick(mNick);
			}
		}
	}
}
