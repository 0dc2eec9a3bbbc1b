/*
 * Wraps a social-sharing SDK service as a process-wide singleton that offers WeChat, WeChat
 * Moments, QQ and QZone. Construction registers each platform one of two ways: through the SDK's
 * SSO handlers, when the QQ app is installed or the host app has a WeChat entry activity, or as
 * custom platforms whose click listeners start the target apps directly with ACTION_SEND intents.
 * The setters for content, title, image and target URL store the value in fields read by those
 * intents and push it into every SDK object that was created, so they belong before openShare or
 * directShare. The class is also the SDK's post listener and forwards start and result callbacks
 * to an IShareListener.
 */
package com.lf.tools.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.lf.controler.tools.ApkUtil;
import com.lf.controler.tools.SoftwareData;
import com.mobi.tool.R;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.OnSnsPlatformClickListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.io.IOException;

public class UMShareManager implements SnsPostListener{

	/**
	 * 微信朋友圈
	 */
	private CircleShareContent weixinCircle;
	/**
	 * QQ空间
	 */
	private QZoneShareContent qzoneShare;
	/**
	 * 友盟社会化组件（SDK）服务对象
	 */
	private  UMSocialService umService;
	
	/**
	 * Created lazily by getInstance and kept for the process, so platform setup is done once, from
	 * the first activity passed in.
	 */
	private static UMShareManager instance;
	/**
	 * May be null, in which case onStart and onComplete do nothing.
	 */
	private IShareListener shareListener;
	
	/**
	 * Field initializers run before this body, so initSocialSDK sees title as empty and mShareUrl
	 * as the default URL; real values arrive only later through the setters.
	 */
	private UMShareManager(Activity activity){
		umService = UMServiceFactory.getUMSocialService(SHARE_KEY);
		initSocialSDK(activity);
	}
	
	public UMSocialService getService() {
		return umService;
	}

	/**
	 * Only the first call uses the activity; later calls return the existing instance configured
	 * for that first activity. The null check is not synchronized.
	 */
	public static UMShareManager getInstance(Activity activity){
		if(instance == null){
			instance = new UMShareManager(activity);
		}
		return instance;
	}

	/**
	 * These handler fields stay null when their branch in initSocialSDK is not taken, which is why
	 * the setters null-check them.
	 */
	private UMWXHandler wxHandler;
	private UMWXHandler wxCircleHandler;
	private UMQQSsoHandler qqHandler;
	/**配置SSO*/
	private QZoneSsoHandler qzoneHandler;
	/**
	 * 初始化
	 */
	private void initSocialSDK(final Activity activity){
		// Sina and Tencent Weibo are removed, leaving only the platforms configured below.
		umService.getConfig().removePlatform(SHARE_MEDIA.TENCENT,SHARE_MEDIA.SINA);
		umService.getConfig().closeToast();
	
		qzoneShare = new QZoneShareContent();
		qzoneShare.setTitle(title);
		qzoneShare.setTargetUrl(mShareUrl);
		umService.setShareMedia(qzoneShare);
		
		weixinCircle = new CircleShareContent();
		weixinCircle.setTitle(title);
		weixinCircle.setTargetUrl(mShareUrl);
		umService.setShareMedia(weixinCircle);
		
		// QQ SSO is used only when the mobile QQ app is installed; its app id and key come from
		// manifest meta-data under qqappid and qqappkey.
		if(ApkUtil.isInstall(activity, PKG_MOBILE_QQ)){
			String qqAppID = SoftwareData.getMetaData(QQ_APPID,activity);
			String qqAppKey = SoftwareData.getMetaData(QQ_APPKEY,activity);
			qqHandler = new UMQQSsoHandler(activity, qqAppID, qqAppKey) ;
			qqHandler.setTitle(title);
			qqHandler.setTargetUrl(mShareUrl);
			qqHandler.addToSocialSDK();
			
			qzoneHandler = new QZoneSsoHandler(activity, qqAppID, qqAppKey);
			qzoneHandler.setTargetUrl(mShareUrl);
			qzoneHandler.addToSocialSDK();
		}else{
			// Without QQ, the SDK's QQ and QZone entries are removed and custom entries are added
			// in their place.
			umService.getConfig().removePlatform(SHARE_MEDIA.QQ , SHARE_MEDIA.QZONE);
			CustomPlatform customQQ = new CustomPlatform("cus_qq",activity.getString(R.string(activity, "base_share_channel_qq")),R.drawable(activity, "umeng_socialize_qq_on"));
			// This click listener is empty, so choosing the custom QQ entry shares nothing and
			// reports no result.
			customQQ.mClickListener = new OnSnsPlatformClickListener() {
				
				@Override
				public void onClick(Context context, SocializeEntity entity, SnsPostListener listener) {
				}
			} ;	
			umService.getConfig().addCustomPlatform(customQQ);
			
			CustomPlatform customZone = new CustomPlatform("qzone",activity.getString(R.string(activity, "base_share_channel_qzone")),R.drawable(activity, "umeng_socialize_qzone_on"));
			customZone.mClickListener = new OnSnsPlatformClickListener() {
				
				@Override
				public void onClick(Context context, SocializeEntity entity, SnsPostListener listener) {
					
					// If the QZone app is not installed, the click does nothing and no callback
					// fires.
					if(ApkUtil.isInstall(activity, PKG_QQ_ZONE)){
						
						boolean hasImage = shareImage!=null;
						
						Intent qzone = new Intent(Intent.ACTION_SEND);
						// Starting from the application context requires FLAG_ACTIVITY_NEW_TASK,
						// which addFlags sets beside FLAG_ACTIVITY_NO_HISTORY.
						qzone.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ComponentName comp = new ComponentName(PKG_QQ_ZONE, "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
						qzone.setClassName(PKG_QQ_ZONE, comp.getClassName());
						if(hasImage){
							qzone.setType("image/*");
							try {
								qzone.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareImage.getImageFile()));
							} catch (IOException e) {
								e.printStackTrace();
							}
						}else{
							qzone.setType("text/plain");
						}
						qzone.putExtra(Intent.EXTRA_TEXT, content);
						qzone.putExtra(Intent.EXTRA_TITLE, title);
						activity.getApplicationContext().startActivity(qzone);
						
						// Code 200 is reported as soon as the activity is started, so onSuccess
						// here means only that QZone was launched.
						UMShareManager.this.onComplete(SHARE_MEDIA.QZONE, 200, entity);
					}
				}
			} ;	
			umService.getConfig().addCustomPlatform(customZone);
			
		}
		
		// The WeChat SDK path requires the host package to contain wxapi.WXEntryActivity;
		// otherwise WeChat is reached by explicit intents.
		if(isOffical(activity)){
			String weChatAppID = SoftwareData.getMetaData(WX_APPID,activity);
			String weChatAppSecret = SoftwareData.getMetaData(WX_SECRET,activity);
			wxHandler = new UMWXHandler(activity, weChatAppID, weChatAppSecret) ;
			wxHandler.setTitle(title);
			// registerApp binds the WeChat API to the app id before the handler is added to the
			// SDK.
			wxHandler.getWXApi().registerApp(weChatAppID);
			wxHandler.setTargetUrl(mShareUrl);
			wxHandler.addToSocialSDK();
			
			wxCircleHandler = new UMWXHandler(activity, weChatAppID, weChatAppSecret);
			wxCircleHandler.setTitle(title);
			wxCircleHandler.setTargetUrl(mShareUrl);
			// Same credentials as wxHandler; setToCircle makes this handler target Moments.
			wxCircleHandler.setToCircle(true) ;
			wxCircleHandler.addToSocialSDK();
		}else{
			umService.getConfig().removePlatform(SHARE_MEDIA.WEIXIN , SHARE_MEDIA.WEIXIN_CIRCLE);
			CustomPlatform customWeixin = new CustomPlatform("weixin",activity.getString(R.string(activity, "base_share_channel_wechat")),R.drawable(activity, "umeng_socialize_wechat"));
			customWeixin.mClickListener = new OnSnsPlatformClickListener() {
				
				@Override
				public void onClick(Context context, SocializeEntity entity, SnsPostListener listener) {
					// Text-only share: content goes in EXTRA_TEXT, while title and image are not
					// sent.
					Intent weixin = new Intent(Intent.ACTION_SEND);
					weixin.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");

					weixin.setClassName(comp.getPackageName(), comp.getClassName());
					weixin.setType("text/plain");
					weixin.putExtra(Intent.EXTRA_TEXT, content);
					activity.getApplicationContext().startActivity(weixin);
					
					UMShareManager.this.onComplete(SHARE_MEDIA.WEIXIN, 200, entity);
				}
			} ;	
			umService.getConfig().addCustomPlatform(customWeixin);			
			
			CustomPlatform customCircle = new CustomPlatform("weixin_circle",activity.getString(R.string(activity, "base_share_channel_circle")),R.drawable(activity, "umeng_socialize_wxcircle"));
			customCircle.mClickListener = new OnSnsPlatformClickListener() {
				
				@Override
				public void onClick(Context context, SocializeEntity entity, SnsPostListener listener) {
					
					// Moments by intent carries only an image; with no image set the click does
					// nothing, and if the image file throws IOException nothing is started and no
					// callback fires.
					if(shareImage != null){
					
						try {
							Uri uri = Uri.fromFile(shareImage.getImageFile());
							Intent circle = new Intent(Intent.ACTION_SEND);
							circle.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");

							circle.setClassName(comp.getPackageName(), comp.getClassName());
							circle.setType("image/*");
							circle.putExtra(Intent.EXTRA_STREAM, uri);
							
							activity.getApplicationContext().startActivity(circle);
							
							// Reported as SHARE_MEDIA.WEIXIN, so getPlatform hands the listener
							// SharePlatform.WEIXIN.
							UMShareManager.this.onComplete(SHARE_MEDIA.WEIXIN, 200, entity);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} ;	
			umService.getConfig().addCustomPlatform(customCircle);
		}
		
		// Fixes the panel order as WeChat, Moments, QQ, QZone.
		umService.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE);
	}
	
	/**分享内容*/
	private String content = "";
	
	/**
	 * 设置分享内容
	 */
	public UMShareManager setShareContent(String content){
		// Stored for the custom intent listeners, which read it at click time.
		this.content = content;
		
		weixinCircle.setShareContent(content);
		qzoneShare.setShareContent(content);
		
		umService.setShareContent(content);
		return this;
	}

	/**分享标题*/
	private String title = "";
	
	private static final String QQ_APPID = "qqappid";
	private static final String QQ_APPKEY = "qqappkey";
	private static final String WX_APPID = "wxappid";
	private static final String WX_SECRET = "wxsecret";
	
	private static final String SHARE_KEY = "share";
	private final String PKG_MOBILE_QQ = "com.tencent.mobileqq";
	private final String PKG_QQ_ZONE = "com.qzone";
	private final String mDefautUrl = "http://www.share-site.example";
	
	/**
	 * Starts at the default URL until setTargetUrl replaces it.
	 */
	private String mShareUrl = mDefautUrl;
	
	/**
	 * Null means text-only shares; the custom QZone and Moments listeners branch on it.
	 */
	private ShareImage shareImage; 

	/**
	 * 设置分享标题
	 */
	public UMShareManager setShareTitle(String title){
		// The Moments content keeps its own title, set through setShareWeiXinCircleTitle, and the
		// QZone SSO handler gets no title here.
		this.title = title;
		if(qqHandler!=null){
			qqHandler.setTitle(title);
		}
		if(wxHandler!=null){
			wxHandler.setTitle(title);
		}
		if(wxCircleHandler!=null){
			wxCircleHandler.setTitle(title);
		}
		qzoneShare.setTitle(title);
		return this;
	}
	
	/**
	 * 微信朋友圈分享标题
	 */
	public UMShareManager setShareWeiXinCircleTitle(String title){
		weixinCircle.setTitle(title);
		return this;
	}
	
	public void openShare(Activity activity){
		// Passing this makes the SDK call onStart and onComplete on this instance for the share.
		umService.openShare(activity, this);
	}
	
	public void postShare(Activity activity,PopupWindow popupWindow) {
		// Shows the supplied popup anchored to the bottom of the activity's decor view, without
		// touching the SDK.
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	
	public UMShareManager setShareImage(ShareImage image){
		this.shareImage = image;
		// The same image goes to the SDK's default media and to both platform-specific contents.
		umService.setShareImage(image);
		weixinCircle.setShareImage(image);
		qzoneShare.setShareImage(image);
		return this;
	}
	
	public void setShareListener(IShareListener shareListener) {
		this.shareListener = shareListener;
	}

	@Override
	public void onComplete(SHARE_MEDIA media, int code, SocializeEntity entity) {
		if(shareListener != null){
			if(code == 200){
				shareListener.onSuccess(this.getPlatform(media));
			}else{
				shareListener.onFail(this.getPlatform(media));
			}
		}
	}

	/**
	 * Returns null for a media value not listed here, so the listener may receive a null platform.
	 */
	private SharePlatform getPlatform(SHARE_MEDIA share_media) {
		
		SharePlatform platform = null;
		if(SHARE_MEDIA.WEIXIN == share_media){
			platform = SharePlatform.WEIXIN;
		}else if(SHARE_MEDIA.WEIXIN_CIRCLE == share_media){
			platform = SharePlatform.WEIXIN_FRIEND;
		}else if(SHARE_MEDIA.QQ == share_media){
			platform = SharePlatform.QQ;
		}else if(SHARE_MEDIA.QZONE == share_media){
			platform = SharePlatform.QQ_ZONE;
		}else if(SHARE_MEDIA.SINA == share_media){
			platform = SharePlatform.SINA;
		}else if(SHARE_MEDIA.TENCENT == share_media){
			platform = SharePlatform.TENCENT;
		}else if(SHARE_MEDIA.SMS == share_media){
			platform = SharePlatform.SMS;
		}
		
		return platform;
	}

	@Override
	public void onStart() {
		if(shareListener != null){
			shareListener.onStart();
		}
	}
	
	/**
	 * Looks up by reflection a class named after the app's package; for package com.foo it loads
	 * com.foo.wxapi.WXEntryActivity and returns true only if that class exists.
	 */
	public static boolean isOffical(Context activity){
		
		boolean flag = false;
		
		try {
			Class.forName(activity.getPackageName()+".wxapi.WXEntryActivity");
			flag = true;
		} catch (ClassNotFoundException e) {
		}
		return flag;
	}

	public void directShare(Context context, SharePlatform platform) {
		// A platform that toInnerMedia cannot map is passed to the SDK as null.
		this.umService.directShare(context, this.toInnerMedia(platform), this);
	}

	private SHARE_MEDIA toInnerMedia(SharePlatform platform) {
		// Inverse of getPlatform: for example WEIXIN_FRIEND maps to WEIXIN_CIRCLE, and any
		// unmatched value, including null, yields null.
		return platform == SharePlatform.QQ? SHARE_MEDIA.QQ:(platform == SharePlatform.QQ_ZONE ? SHARE_MEDIA.QZONE:(platform == SharePlatform.SINA ? SHARE_MEDIA.SINA:(platform == SharePlatform.SMS ? SHARE_MEDIA.SMS:(platform == SharePlatform.TENCENT ? SHARE_MEDIA.TENCENT:(platform == SharePlatform.WEIXIN ? SHARE_MEDIA.WEIXIN:(platform == SharePlatform.WEIXIN_FRIEND ? SHARE_MEDIA.WEIXIN_CIRCLE:null))))));
	}

	public void setTargetUrl(String url){
		// The stored URL is updated first so that the handlers below, which read mShareUrl,
		// receive the new value.
		mShareUrl = url;
		weixinCircle.setTargetUrl(url);
		qzoneShare.setTargetUrl(url);
		if(qqHandler != null){
			qqHandler.setTargetUrl(mShareUrl);
		}
		if(wxHandler != null){
			wxHandler.setTargetUrl(mShareUrl);
		}
		if(wxCircleHandler != null){
			wxCircleHandler.setTargetUrl(mShareUrl);
		}
		if(qzoneHandler != null){
			qzoneHandler.setTargetUrl(mShareUrl);
		}		
	}
}
