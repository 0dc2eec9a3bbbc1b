package com.zw.zuji.test;

import android.app.Activity;

/**
 * 测试用的基类
 */

public abstract class TestBaseActivity extends Activity implements TestInterface{


	
}
