package com.zw.zuji.user;

/**
 * A third-party account platform for UserManager.loginByThirdPlatform, which is not rebuilt here.
 */
public enum AccountPlatform {
	QQ, WEIXIN, SINA
}
