/*
 * Base of the network loaders. If a refresh rule says the last good bean is still fresh,
 * loadResource replays it. Otherwise it asks the subclass for a request, runs it on a shared pool,
 * and lets onParse turn the body into a Result. Both paths end in finish on the main thread, which
 * records the status, calls onParseOver on success and broadcasts under getAction(). Only a
 * successful answer updates mLoadTime and mLastBean.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.tools.log.MyLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the loaders: runs the request of initDownloadTask() off the main thread, hands the body
 * to onParse, then on the main thread calls onParseOver and sends the broadcast getAction() with
 * "baseloader_status" and, on failure, "message".
 */
public abstract class NetLoader {

	public enum EnumLoadingStatus {
		UnLoad, Loading, LoadSuccess, LoadFail
	}

	/**
	 * One cached pool shared by every loader, so parallel loads each get a thread.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	protected Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Loading while a request runs, then LoadSuccess or LoadFail.
	 */
	private EnumLoadingStatus mStatus = EnumLoadingStatus.UnLoad;
	private NetRefreshBean mRefreshBean;
	private long mLoadTime;
	private Object mLastBean;

	public NetLoader(Context context) {
		// The application context, so a loader kept longer than an activity does not hold that
		// activity.
		mContext = context.getApplicationContext();
	}

	protected abstract DownloadCheckTask initDownloadTask();

	protected abstract Result<Object> onParse(String json);

	/** Runs on the main thread with the parsed bean of a good answer. */
	protected void onParseOver(Object newT, Object... objects) {
	}

	/** Adds the loader's own extras to its broadcast. */
	protected void onPutExtras(Intent intent) {
	}

	public String getAction() {
		// The default action is the concrete class's name, so each loader type broadcasts on its
		// own action.
		return getClass().getName();
	}

	public EnumLoadingStatus getLoadingStaus() {
		return mStatus;
	}

	public void setRefreshTime(NetRefreshBean refreshBean) {
		mRefreshBean = refreshBean;
	}

	public void loadResource() {
		// A replay needs all three: a previous success, a refresh rule set through setRefreshTime,
		// and that rule calling the load time fresh. Otherwise every call goes to the network.
		if (mStatus == EnumLoadingStatus.LoadSuccess && mRefreshBean != null
				&& mRefreshBean.isFresh(mLoadTime, System.currentTimeMillis())) {
			final Object kept = mLastBean;
			// Posted rather than called directly, so a replayed result reaches the main thread
			// later, as a network result does.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					finish(kept, true, null);
				}
			});
			return;
		}
		mStatus = EnumLoadingStatus.Loading;
		final DownloadCheckTask task = initDownloadTask();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Result<Object> result;
				try {
					// Network and parse failures both end here. The Result built in the catch has
					// mIsSuccess false and the exception text as its message.
					result = onParse(task.download());
				} catch (Exception e) {
					MyLog.d("load failed " + task.mUrl + ": " + e);
					result = new Result<Object>();
					result.mMessage = e.toString();
				}
				final Result<Object> parsed = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (parsed.mIsSuccess) {
							mLoadTime = System.currentTimeMillis();
							mLastBean = parsed.mBean;
						}
						finish(parsed.mBean, parsed.mIsSuccess, parsed.mMessage);
					}
				});
			}
		});
	}

	private void finish(Object bean, boolean success, String message) {
		// A replayed bean also counts as LoadSuccess and is passed to onParseOver again.
		mStatus = success ? EnumLoadingStatus.LoadSuccess : EnumLoadingStatus.LoadFail;
		if (success) {
			onParseOver(bean);
		}
		Intent intent = new Intent(getAction());
		intent.putExtra("baseloader_status", success);
		if (!success) {
			intent.putExtra("message", message);
		}
		onPutExtras(intent);
		mContext.sendBroadcast(intent);
	}
}
