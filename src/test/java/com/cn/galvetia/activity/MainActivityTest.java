/*
 * Walks MainActivity's main screen in one long test: the tab bar by swipe and by tap, the drawer
 * logged out and logged in, the camera popup, the search button and the confirm-before-exit Back.
 * setUp clears stored login data and the static Util.isLogin flag before building the activity. It
 * keeps the drawer view because the tab pages reuse view ids. All steps share one activity, so
 * their order matters. For example, login happens while the activity is stopped, so that
 * restarting it refreshes the drawer.
 */
package com.cn.galvetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;
import com.cn.galvetia.util.Util;
import com.cn.galvetia.view.CircleImageView;

/** The main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The controller is kept next to the activity so the test can pause, stop, restart and resume
	 * the same instance.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private View drawer;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		RuntimeEnvironment.getApplication().getSharedPreferences("pinpin9", Context.MODE_PRIVATE).edit().clear().commit();
		Util.isLogin = false;
		controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
		main = controller.get();
		drawer = main.findViewById(R.id.left_drawer); // the pages reuse ids such as login and user_name
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.title)).getText().toString();
	}

	/**
	 * Each call consumes one recorded start, so it must follow exactly one click that starts a
	 * screen.
	 */
	private String started() {
		return TestSupport.nextStarted().getComponent().getClassName();
	}

	@Test
	public void tabsDrawerPopupSearchAndBack() throws Exception {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// A drag from 90% to 10% of the width moves the pager one page, from item 0 to item 1.
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(((RadioButton) main.findViewById(R.id.my_wine_house)).isChecked());
		assertEquals("我的酒库", title());
		main.findViewById(R.id.near).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals("附近", title());

		// drawer logged out: login and register buttons; the avatar asks to log in
		main.findViewById(R.id.home_titile).performClick();
		assertEquals(View.VISIBLE, drawer.findViewById(R.id.unlogin_layout).getVisibility());
		assertEquals(View.GONE, drawer.findViewById(R.id.logined_layout).getVisibility());
		// Logged out, the avatar only toasts and starts nothing, so the next started() call sees
		// the register screen.
		drawer.findViewById(R.id.user_ic).performClick();
		assertEquals("用户尚未登录，请先登录", ShadowToast.getTextOfLatestToast());
		drawer.findViewById(R.id.register).performClick();
		assertEquals(RegisterActivity.class.getName(), started());
		drawer.findViewById(R.id.login).performClick();
		assertEquals(LoginActivity.class.getName(), started());

		// logged in on the login screen, back on this one: name, sign and downloaded avatar
		controller.pause().stop();
		TestSupport.logIn("demo", "demo123");
		controller.restart().resume();
		assertEquals(View.VISIBLE, drawer.findViewById(R.id.logined_layout).getVisibility());
		assertEquals("小王", ((TextView) drawer.findViewById(R.id.user_name)).getText().toString());
		assertEquals("爱喝红酒", ((TextView) drawer.findViewById(R.id.idiograph_content)).getText().toString());
		final CircleImageView avatar = (CircleImageView) drawer.findViewById(R.id.user_ic);
		// The avatar image is downloaded, so the test waits until the placeholder has been
		// replaced by a bitmap.
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return avatar.getDrawable() instanceof BitmapDrawable; // def_user_image is a shape
			}
		});
		// Discards one queued start made before the avatar click, so started() below reads the
		// avatar's target.
		TestSupport.nextStarted();
		avatar.performClick();
		assertEquals(UpdateUserInfoActivity.class.getName(), started());
		drawer.findViewById(R.id.system_setting).performClick();
		assertEquals(SettingActivity.class.getName(), started());

		// camera popup: scan and photograph open the capture screen, cancel and a tap outside close it
		main.findViewById(R.id.camera_button).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View menu = popup.getContentView();
		menu.findViewById(R.id.select_from_album).performClick();
		Intent scan = TestSupport.nextStarted();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scan entry sends fragment_type 0 and the photograph entry sends 1; the popup stays
		// showing after both.
		assertEquals(0, scan.getIntExtra("fragment_type", -1));
		menu.findViewById(R.id.photograph).performClick();
		assertEquals(1, TestSupport.nextStarted().getIntExtra("fragment_type", -1));
		menu.findViewById(R.id.cancel).performClick();
		assertFalse(popup.isShowing());
		main.findViewById(R.id.camera_button).performClick();
		assertTrue(popup.isShowing());
		// window_other_view is the popup area around its menu; tapping it must dismiss the popup
		// just as cancel does.
		menu.findViewById(R.id.window_other_view).performClick();
		assertFalse(popup.isShowing());

		main.findViewById(R.id.search).performClick();
		assertEquals(SearchActivity.class.getName(), started());

		// back asks first; cancel stays, OK leaves
		back();
		// The first Back only shows the confirm dialog; the activity keeps running.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(main.isFinishing());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		back();
		assertFalse(main.isFinishing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		TestSupport.settle(100);
		assertTrue(main.isFinishing());
	}

	/**
	 * Builds a drag at mid-height: a down at 90% of the width, eight moves that step 10% left
	 * every 10 ms, and an up at 10% at 90 ms. It then settles 500 ms so the page scroll completes
	 * before any assertion.
	 */
	private void swipeLeft(View pager) throws Exception {
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f, w = pager.getWidth();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		TestSupport.settle(500);
	}

	/**
	 * Sends a full press, down then up, as a device would, then settles so the dialog is shown
	 * before the caller reads it.
	 */
	private void back() throws Exception {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		TestSupport.settle(100);
	}
}
