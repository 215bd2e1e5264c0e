/*
 * Checks the floating-button service that the application starts at launch. Its button is a
 * TYPE_PHONE window whose layout params the application object holds. A drag moves that window, a
 * tap opens the scanner, and destroying the service takes the window away. touch builds events
 * that carry both an in-button point and a screen point.
 */
package com.cn.galvetia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;
import com.cn.galvetia.activity.CaptureActivity;
import com.cn.galvetia.activity.MyApplication;

/** The floating button, which the app starts when it starts. */
@RunWith(RobolectricTestRunner.class)
public class TopFloatServiceTest {

	/**
	 * obtain sets both coordinate pairs to the screen point, and offsetLocation then moves only
	 * getX and getY. So (20, 30, 300, 500) is a finger 20, 30 into a button that is touched at
	 * 300, 500 on screen.
	 */
	private static MotionEvent touch(int action, float x, float y, float rawX, float rawY) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, rawX, rawY, 0);
		e.offsetLocation(x - rawX, y - rawY); // x, y inside the button; rawX, rawY on the screen
		return e;
	}

	@Test
	public void showsButtonThatDragsAndOpensTheScanner() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// The service is built from the very intent the application queued at start.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(TopFloatService.class.getName(), start.getComponent().getClassName());
		ServiceController<TopFloatService> service = Robolectric.buildService(TopFloatService.class, start).create()
				.startCommand(0, 1);

		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		View ball = views.get(views.size() - 1);
		assertEquals(R.id.float_image, ball.getId());
		WindowManager.LayoutParams params = app.getMywmParams();
		// It is the same object, so what the service writes into it can be read from params below.
		assertSame(params, ball.getLayoutParams());
		assertEquals(WindowManager.LayoutParams.TYPE_PHONE, params.type);

		// a drag: the point first touched stays under the finger, and no tap follows
		ball.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 30, 20, 30));
		ball.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 30, 300, 500));
		ball.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 20, 30, 300, 500));
		shadowOf(Looper.getMainLooper()).idle();
		// The window corner follows the raw point less the first touch point in the button: 300 -
		// 20 = 280 and 500 - 30 = 470.
		assertEquals(280, params.x);
		assertEquals(470, params.y);
		// Nothing was started, so a drag is not taken as a tap.
		assertEquals(null, TestSupport.nextStarted());

		// a tap opens the scanner
		ball.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 30, 300, 500));
		ball.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 20, 30, 300, 500));
		shadowOf(Looper.getMainLooper()).idle();
		Intent scan = TestSupport.nextStarted();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((scan.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// the service stopped: the button goes from the screen
		service.destroy();
		assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(ball));
	}
}
