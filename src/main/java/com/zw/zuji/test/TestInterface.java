/*
 * Callback contract that lets test screens receive Intents pushed to them by other components.
 */
package com.zw.zuji.test;

import android.content.Intent;

/**测试辅助接口*/
public interface TestInterface {

	public void onTest(Intent intent);
}
