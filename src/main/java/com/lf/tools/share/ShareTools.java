package com.lf.tools.share;

import android.app.Activity;
import android.view.View;

public class ShareTools {

	/**
	 * 分享控制面板
	 * 分享得内容会根据ShareBean 内的属性变化而变化
	 * @param activity 主Activity 用来进行各种分享操作需要activity
	 * @param shareBean 分享的内容
	 * @param iShareListener 分享的回调 可为null
	 */
	public static void showShareLayout(Activity activity, ShareBean shareBean, IShareListener iShareListener) {
		ShareView shareView = new ShareView(activity);
		shareView = combainShareView(activity, shareBean, shareView, iShareListener);
		showShareManager(activity, shareView);
	}

	/**
	 * 分享控制面板
	 * 分享得内容会根据ShareBean 内的属性变化而变化
	 * @param activity 主Activity 用来进行各种分享操作需要activity
	 * @param shareBean 分享的内容
	 * @param customShareView 从底部弹出的自定义view
	 * @param iShareListener 分享的回调 可为null
	 */
	public static void showShareLayout(Activity activity, ShareBean shareBean, View customShareView, IShareListener iShareListener) {
		// customShareView may be null; setAdditionView then adds nothing and the plain panel is
		// shown.
		ShareView shareView = new ShareView(activity);
		shareView.setAdditionView(customShareView);
		shareView = combainShareView(activity, shareBean, shareView, iShareListener);
		showShareManager(activity, shareView);
	}

	/**
	 * 分享面板
	 * 当需要自行射分享控制面板的显示时取得此分享View
	 * 内容会根据ShareBean 内的属性变化而变化
	 * @param activity 主Activity 用来进行各种分享操作需要activity
	 * @param shareBean 分享的内容
	 * @param iShareListener 分享的回调 可为null
	 * @return 分享View
	 */
	public static View getShareLayout(Activity activity, ShareBean shareBean, IShareListener iShareListener) {
		// No CustomShareBoard wraps this view, so nothing dismisses it after a share; the caller
		// owns showing and hiding it.
		ShareView shareView = new ShareView(activity);
		shareView.setShareListener(iShareListener);
		shareView = combainShareView(activity, shareBean, shareView, iShareListener);
		return shareView;
	}

	/** 组合封装ShareView的内容初始化 初始化后返回的是已经设置了监听的View*/
	private static ShareView combainShareView(Activity activity, ShareBean shareBean, ShareView shareView, IShareListener iShareListener) {
		// A null listener is replaced by an empty one, so the view and UMShareManager always
		// receive a non-null listener.
		if (iShareListener == null) {
			iShareListener = new IShareListener() {
				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(SharePlatform platform) {

				}

				@Override
				public void onFail(SharePlatform platform) {

				}
			};
		}
		shareView.setShareListener(iShareListener);
		UMShareManager.getInstance(activity).setShareListener(iShareListener);
		UMShareManager.getInstance(activity).setTargetUrl(shareBean.getUrl());
		// With no image in shareBean the image of an earlier share is cleared.
		if (shareBean.getImage() != null) {
			UMShareManager.getInstance(activity).setShareImage(new ShareImage(activity, shareBean.getImage()));
		} else {
			UMShareManager.getInstance(activity).setShareImage(null);
		}
		UMShareManager.getInstance(activity).setShareTitle(shareBean.getTitle());
		UMShareManager.getInstance(activity).setShareWeiXinCircleTitle(shareBean.getCircleContent());
		UMShareManager.getInstance(activity).setShareContent(shareBean.getContent());
		return shareView;
	}

	/** 显示分享面板 */
	private static void showShareManager(Activity activity, ShareView contentView) {
		CustomShareBoard shareboard = new CustomShareBoard(activity, contentView);
		// The board is handed to UMShareManager to display rather than shown here.
		UMShareManager.getInstance(activity).postShare(activity, shareboard);
	}
}
