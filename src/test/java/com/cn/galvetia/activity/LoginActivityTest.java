/*
 * Covers login started from the main screen's drawer. Before each test, the stored pinpin9
 * preferences and the static Util.isLogin flag are cleared, a fresh MainActivity is built, and
 * every intent it started is drained, so each test begins logged out with an empty start queue.
 * openFromDrawer opens the login screen as the drawer does, and logIn fills the form and waits for
 * a chosen toast. The tests check the password check, remembered credentials, the result handed
 * back to MainActivity, QQ login and the failure codes.
 */
package com.cn.galvetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;
import com.cn.galvetia.sqlite.DBManager;
import com.cn.galvetia.util.Util;

/** Login from the drawer, QQ login, the login codes and their toasts. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> main;

	@Before
	public void loggedOut() throws Exception {
		TestSupport.server();
		// Clearing removes any sessionId and remembered password a previous test stored;
		// Util.isLogin is static and outlives activities, so it is reset by hand.
		app.getSharedPreferences("pinpin9", Context.MODE_PRIVATE).edit().clear().commit();
		Util.isLogin = false;
		main = Robolectric.buildActivity(MainActivity.class).setup().visible();
		// Empties the queue of intents MainActivity started during setup, so later nextStarted
		// calls only see starts caused by the test.
		while (TestSupport.nextStarted() != null) {
		}
	}

	private LoginActivity openFromDrawer() throws Exception {
		main.get().findViewById(R.id.home_titile).performClick();
		main.get().findViewById(R.id.unlogin_layout).findViewById(R.id.login).performClick();
		// Pausing and stopping main mimics it being covered by the login screen, so the first test
		// can later restart it and deliver the login result.
		main.pause().stop();
		// peek leaves the for-result entry queued; the first test later takes it again with
		// getNextStartedActivityForResult to read its request code.
		return TestSupport.open(shadowOf(main.get()).peekNextStartedActivityForResult().intent);
	}

	private static void logIn(Activity login, String account, String password, final int toast) throws Exception {
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		// The expected text is resolved from its resource id once, then matched against the latest
		// toast until it appears, because the login reply arrives asynchronously.
		final String text = login.getString(toast);
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void wrongThenRightPasswordRememberedAndShownInTheDrawer() throws Exception {
		LoginActivity login = openFromDrawer();
		// Ticking remember-password before logging in is what makes the second login screen,
		// opened later, arrive with the form already filled.
		login.findViewById(R.id.remenber_password).performClick();
		// demo12 is one character short of the right password, so the reply is the wrong-password
		// toast and the screen stays open.
		logIn(login, "demo", "demo12", R.string.password_error);
		assertFalse(login.isFinishing());
		logIn(login, "demo", "demo123", R.string.login_suess);
		assertTrue(login.isFinishing());

		// The saved session id ties together the stored user row, the result intent and the drawer
		// shown afterwards.
		String session = app.getSharedPreferences("pinpin9", Context.MODE_PRIVATE).getString("sessionId", null);
		Cursor user = new DBManager(app).query("user", new String[] {"login_name"}, "session_id=?", new String[] {session});
		assertTrue(user.moveToFirst());
		assertEquals("demo", user.getString(0));
		ShadowActivity result = shadowOf(login);
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		assertEquals(session, result.getResultIntent().getStringExtra("sessionId"));

		ShadowActivity.IntentForResult asked = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(MainActivity.LOGIN_REQUESTCODE, asked.requestCode);
		// The sequence restart, receiveResult, resume is the order a returning activity goes
		// through, so MainActivity handles the login result before it is resumed.
		main.restart();
		shadowOf(main.get()).receiveResult(asked.intent, result.getResultCode(), result.getResultIntent());
		main.resume();
		View drawer = main.get().findViewById(R.id.logined_layout);
		assertEquals(View.VISIBLE, drawer.getVisibility());
		assertEquals("小王", ((TextView) drawer.findViewById(R.id.user_name)).getText().toString());
		assertEquals("爱喝红酒", ((TextView) drawer.findViewById(R.id.idiograph_content)).getText().toString());

		LoginActivity again = TestSupport.open(asked.intent);
		assertEquals("demo", ((EditText) again.findViewById(R.id.account)).getText().toString());
		assertEquals("demo123", ((EditText) again.findViewById(R.id.password)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.remenber_password)).isChecked());
		again.findViewById(R.id.register).performClick();
		// The register click swaps the form on the same screen; idling the main looper lets that
		// swap run, after which the sign-in button exists and the remember box is gone.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(again.findViewById(R.id.sgin_in_button));
		assertNull(again.findViewById(R.id.remenber_password));
	}

	@Test
	public void qqLoginStoresTokenAndAsksForTheUserInfo() throws Exception {
		LoginActivity login = openFromDrawer();
		login.findViewById(R.id.tencent_login).performClick();
		// Idling the main looper lets the QQ login callbacks run before the stored token and
		// openid are read from the tencent_service preferences.
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences qq = app.getSharedPreferences("tencent_service", Context.MODE_PRIVATE);
		assertNotNull(qq.getString("tencent_access_token", null));
		String openid = qq.getString("tencent_openid", null);
		assertNotNull(openid);
		boolean answered = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("info")) {
			// A log line under tag info that starts with the user-info prefix and contains the
			// stored openid shows the user-info request used that login's openid.
			answered |= item.msg.startsWith("QQ用户信息") && item.msg.contains(openid);
		}
		assertTrue(answered);
	}

	/** Code 2 (wrong password) is in the test above; 1 is an unknown account, -1 an empty form; no reply fails too. */
	@Test
	public void loginCodesAndTheirToasts() throws Exception {
		LoginActivity login = openFromDrawer();
		// With the server stopped there is no reply at all, and the expected toast is the generic
		// login failure.
		TestSupport.stopServer();
		logIn(login, "demo", "demo123", R.string.login_fail);
		TestSupport.server();
		logIn(login, "nobody", "demo123", R.string.password_error);
		logIn(login, "", "", R.string.login_fail);
		assertFalse(login.isFinishing());
		// None of the three failed attempts may leave a session id behind.
		assertNull(app.getSharedPreferences("pinpin9", Context.MODE_PRIVATE).getString("sessionId", null));
	}
}
