/*
 * Builds the share panel from an inflated layout whose four buttons each post a share through the
 * social service taken from UMShareManager. Each result is handed to the optional IShareListener,
 * shown as a toast, and passed to the optional ShareInterface, which CustomShareBoard uses to
 * dismiss its popup. Both callbacks are read when the result arrives, so they may be set any time
 * before a button is pressed. setAdditionView can place an extra view above the button row.
 */
package com.lf.tools.share;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mobi.tool.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 分享View 内部初始化部分分享内容
 * 需要设置分享监听IShareListener 对分享进行相关的操作处理
 */

public class ShareView extends RelativeLayout implements View.OnClickListener {
	private ShareInterface				mShareInterface	= null;
	private Activity mActivity;
	private UMSocialService mController;
	private View channelLayout;
	private View mShareWechat;
	private View mShareWechat_Circle;
	private View mShareQQ;
	private View mShareQzone;
	private IShareListener shareListener;
	private RelativeLayout mMainView;

	public void setShareListener(IShareListener iShareListener) {
		shareListener = iShareListener;
	}

	public ShareView(Activity activity) {
		super(activity);
		mActivity = activity;
		mController = UMShareManager.getInstance(mActivity).getService();
		View lmain = LayoutInflater
				.from(activity)
				.inflate(R.layout(activity, "base_layout_share"), null);
		mMainView = (RelativeLayout) lmain.findViewById(R.id(activity, "base_share_layout_main"));
		channelLayout = lmain.findViewById(R.id(activity, "base_share_layout_channnel"));
		// Each of these ids must exist in the layout; a missing one leaves the view null and its
		// setOnClickListener call throws.
		mShareWechat = lmain.findViewById(R.id(activity, "base_share_imagebutton_wechat"));
		mShareWechat.setOnClickListener(this);
		mShareWechat_Circle = lmain.findViewById(R.id(activity, "base_share_imagebutton_circle"));
		mShareWechat_Circle.setOnClickListener(this);
		mShareQQ = lmain.findViewById(R.id(activity, "base_share_imagebutton_qq"));
		mShareQQ.setOnClickListener(this);
		mShareQzone = lmain.findViewById(R.id(activity, "base_share_imagebutton_qzone"));
		mShareQzone.setOnClickListener(this);
		// The layout was inflated without a parent, so its width and height come from these
		// params.
		addView(lmain, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	public void setShareInterface(ShareInterface shareInterface) {
		this.mShareInterface = shareInterface;
	}

	public void setAdditionView(View additionView) {
		if (additionView != null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// ABOVE only binds if channelLayout has an id; a null argument does nothing, and each
			// call adds another view.
			layoutParams.addRule(RelativeLayout.ABOVE, channelLayout.getId());
			mMainView.addView(additionView, layoutParams);
			mMainView.invalidate();
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity; clicks from any other view are ignored.
		if (v == mShareWechat) {
			performShare(SHARE_MEDIA.WEIXIN);
		} else if (v == mShareWechat_Circle) {
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
		} else if (v == mShareQQ) {
			performShare(SHARE_MEDIA.QQ);
		} else if (v == mShareQzone) {
			performShare(SHARE_MEDIA.QZONE);
		}
	}

	/** 分享 */
	private void performShare(SHARE_MEDIA platform) {
		mController.postShare(mActivity, platform, new SocializeListeners.SnsPostListener() {
			// Set on the first onComplete and never moved, so a repeat within 100 ms of it (say at
			// 0 and 50 ms) is dropped, while one at 150 ms is handled again.
			private long backTime = -1;

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
								   SocializeEntity entity) {
				if (backTime == -1) {
					backTime = System.currentTimeMillis();
				} else if (System.currentTimeMillis() - backTime < 100) {
					return;
				}
				// Only code 200 counts as success.
				final boolean bResult = eCode == 200;

				if (shareListener != null) {
					if (bResult) {
						shareListener.onSuccess(getPlatform(platform));
					} else {
						shareListener.onFail(getPlatform(platform));
					}
				}
				// Toast text is the platform's toString followed by the localized success or fail
				// string.
				String showText = platform.toString();
				if (bResult) {
					showText += getResources().getString(R.string(getContext(), "base_share_result_success"));
				} else {
					showText += getResources().getString(R.string(getContext(), "base_share_result_fail"));
				}
				Toast.makeText(mActivity, showText, Toast.LENGTH_SHORT).show();
				// Null unless setShareInterface was called; CustomShareBoard sets it so the popup
				// closes after each result.
				if (mShareInterface != null) {
					mShareInterface.shareCompleted();
				}
			}

		});
	}

	private SharePlatform getPlatform(SHARE_MEDIA platform){
		// WEIXIN_CIRCLE maps to WEIXIN_FRIEND; a platform not listed gives null, which the
		// listener then receives.
		SharePlatform p = null;
		if(SHARE_MEDIA.WEIXIN == platform){
			p = SharePlatform.WEIXIN;
		}else if(SHARE_MEDIA.WEIXIN_CIRCLE == platform){
			p = SharePlatform.WEIXIN_FRIEND;
		}else if(SHARE_MEDIA.QQ == platform){
			p = SharePlatform.QQ;
		}else if(SHARE_MEDIA.QZONE == platform){
			p = SharePlatform.QQ_ZONE;
		}else if(SHARE_MEDIA.SINA == platform){
			p = SharePlatform.SINA;
		}else if(SHARE_MEDIA.TENCENT == platform){
			p = SharePlatform.TENCENT;
		}else if(SHARE_MEDIA.SMS == platform){
			p = SharePlatform.SMS;
		}
		return p;
	}
}
