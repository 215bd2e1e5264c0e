/*
 * Walks the settings screen, opened from the logged-in drawer, through the cache size and clearing
 * it, the version dialog, the feedback and about screens, and logout. A 1536-byte file is written
 * into the app's image cache first, so the cache holds at least that much when its size is read.
 * The expected size text comes from FileUtil's formatting of the folder's actual size, not from a
 * fixed text.
 */
package com.cn.galvetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;
import com.cn.galvetia.util.FileUtil;
import com.cn.galvetia.util.Util;

/** Settings from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void cacheVersionFeedbackAboutAndLogout() throws Exception {
		TestSupport.logIn("demo", "demo123");
		final File cache = new File(Util.APP_BASE_PATH);
		new File(cache, "images/user/short").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(cache, "images/user/short/a.png"));
		out.write(new byte[1536]);
		out.close();

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
		// Settling lets the home screen finish writing into the cache before the drawer is used
		// and the size is read.
		TestSupport.settle(1000);
		main.get().findViewById(R.id.home_titile).performClick();
		main.get().findViewById(R.id.system_setting).performClick();
		// Main is paused and stopped as it would be behind settings, so it can be restarted after
		// logout.
		main.pause().stop();
		final SettingActivity setting = TestSupport.open(TestSupport.nextStarted());
		final TextView size = (TextView) setting.findViewById(R.id.cache_size);
		// the home screen behind it caches pictures in the same folder
		String shown = FileUtil.addUnitForFileSize(FileUtil.getFileSizes(cache));
		assertEquals(shown, size.getText().toString());

		setting.findViewById(R.id.clear_cache_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The confirm text embeds the same formatted size.
		assertEquals("确定清楚" + shown + "缓存?", ((TextView) dialog.findViewById(R.id.clear_info)).getText().toString());
		dialog.findViewById(R.id.ok_clear_cache).performClick();
		// Clearing is done once the folder sums to zero and the dialog has closed; the size label
		// then reads 0B.
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return FileUtil.getFileSizes(cache) == 0 && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals("0B", size.getText().toString());

		// The version dialog shows, and its button dismisses it.
		setting.findViewById(R.id.version_update_layout).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.I_know_newest).performClick();
		assertFalse(dialog.isShowing());

		setting.findViewById(R.id.feedback_layout).performClick();
		assertEquals(FeedBackActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		setting.findViewById(R.id.about_me_layout).performClick();
		assertEquals(AboutMeActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

		setting.findViewById(R.id.user_logout_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_logout_user).performClick();
		// Logout finishes settings and removes the stored session. Restarting main shows the
		// logged-out drawer.
		assertTrue(setting.isFinishing());
		assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("pinpin9", Context.MODE_PRIVATE)
				.getString("sessionId", null));
		main.restart().start().resume();
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.unlogin_layout).getVisibility());
		assertEquals(View.GONE, main.get().findViewById(R.id.logined_layout).getVisibility());
	}
}
