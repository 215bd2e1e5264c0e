package com.cn.galvetia.activity;

import android.app.Application;
import android.view.WindowManager;

/**
 * 应用程序类
 * <p>
 * Keeps one WindowManager.LayoutParams for the whole app. TopFloatService fills in its fields
 * and adds its floating view with it, so the floating window's position survives the service.
 */
public class MyApplication extends Application {

	private WindowManager.LayoutParams mywmParams = new WindowManager.LayoutParams();

	public WindowManager.LayoutParams getMywmParams() {
		return mywmParams;
	}
}
