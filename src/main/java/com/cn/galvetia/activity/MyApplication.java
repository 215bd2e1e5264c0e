/*
 * Starts the floating scan service once, when the app process starts. Also owns the single window
 * layout parameters object that the service reads through getMywmParams.
 */
package com.cn.galvetia.activity;

import android.app.Application;
import android.content.Intent;
import android.view.WindowManager;

import com.cn.galvetia.service.TopFloatService;

/**
 * 应用程序类
 * <p>
 * Starts the floating scan button (TopFloatService) and keeps one WindowManager.LayoutParams for
 * the whole app. TopFloatService fills in its fields and adds its floating view with it, so the
 * floating window's position survives the service.
 */
public class MyApplication extends Application {

	private WindowManager.LayoutParams mywmParams = new WindowManager.LayoutParams();

	@Override
	public void onCreate() {
		super.onCreate();
		startService(new Intent(this, TopFloatService.class));
	}

	/**
	 * Returns the same instance on every call, so the service changes it in place and its values
	 * last as long as the process.
	 */
	public WindowManager.LayoutParams getMywmParams() {
		return mywmParams;
	}
}
