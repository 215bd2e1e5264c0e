/*
 * Registers accounts from the main screen's drawer against the test server, checking the field
 * tips, the toast for each server outcome and the logged-in state afterwards. Before every test,
 * openFromDrawer clears the stored session and the login flag so the drawer offers registering,
 * then opens the register screen from the intent that main started for a result. fill types into
 * the four fields and presses the button with touch events, and awaitToast waits for the toast
 * that the server's answer produces. Account names carry System.nanoTime so that they differ from
 * run to run.
 */
package com.cn.galvetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;
import com.cn.galvetia.util.Util;

/** Register from the drawer; the field checks; the register codes and their toasts. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> main;
	private RegisterActivity register;

	@Before
	public void openFromDrawer() throws Exception {
		TestSupport.server();
		// Without clearing the stored session and Util.isLogin, an earlier login would leave the
		// drawer on its logged-in layout, which has no register button.
		app.getSharedPreferences("pinpin9", Context.MODE_PRIVATE).edit().clear().commit();
		Util.isLogin = false;
		main = Robolectric.buildActivity(MainActivity.class).setup().visible();
		main.get().findViewById(R.id.home_titile).performClick();
		main.get().findViewById(R.id.unlogin_layout).findViewById(R.id.register).performClick();
		// Main is paused and stopped as it would be behind the register screen, so
		// newAccountRegisteredAndLoggedIn can later restart it and see the drawer updated.
		main.pause().stop();
		// Register is started for a result, hence getNextStartedActivityForResult rather than
		// TestSupport.nextStarted.
		register = TestSupport.open(shadowOf(main.get()).getNextStartedActivityForResult().intent);
	}

	/** Types into each field in turn, as a user moving from field to field, then taps the register button. */
	private void fill(String email, String account, String password, String again) {
		int[] fields = {R.id.email_edit, R.id.account_edit, R.id.password_edit, R.id.sure_password_edit};
		String[] texts = {email, account, password, again};
		for (int i = 0; i < fields.length; i++) {
			EditText field = (EditText) register.findViewById(fields[i]);
			// Focus moves to each field before its text is set, as when a user moves from field to
			// field, so a check tied to a field losing focus runs for each field except the last.
			field.requestFocus();
			field.setText(texts[i]);
		}
		View button = register.findViewById(R.id.sgin_in_button);
		// A DOWN and an UP at the same point 50 ms apart replace performClick so that the button's
		// touch handling runs. The idle afterwards runs whatever the press posted to the main
		// looper.
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String tip(int id) {
		return ((TextView) register.findViewById(id)).getText().toString();
	}

	private void awaitToast(int toast) throws Exception {
		// The expected text is read from the app's resources, so the test follows the string's
		// wording. Only the latest toast is compared.
		final String text = app.getString(toast);
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void newAccountRegisteredAndLoggedIn() throws Exception {
		String name = "reg" + System.nanoTime();
		fill(name + "@mail.example", name, "secret6", "secret6");
		awaitToast(R.string.register_success);
		assertTrue(register.isFinishing());
		assertTrue(Util.isLogin);
		// A successful registration sets Util.isLogin and leaves a session id in the pinpin9
		// preferences.
		assertNotNull(app.getSharedPreferences("pinpin9", Context.MODE_PRIVATE).getString("sessionId", null));

		main.restart().resume();
		View drawer = main.get().findViewById(R.id.logined_layout);
		assertEquals(View.VISIBLE, drawer.getVisibility());
		assertEquals(name, ((TextView) drawer.findViewById(R.id.user_name)).getText().toString());
	}

	@Test
	public void eachFieldTipsOnBadInput() throws Exception {
		// Every field is wrong at once: an email with nothing after the @, an account with an
		// underscore, a five-character password and a confirmation that differs. Each field shows
		// its own tip, and the button answers with a toast.
		fill("demo@", "de_mo", "12345", "12346");
		assertEquals(app.getString(R.string.email_error_tip), tip(R.id.email_tip));
		assertEquals(app.getString(R.string.account_error_tip), tip(R.id.account_tip));
		assertEquals(app.getString(R.string.password_error_tip), tip(R.id.password_tip));
		assertEquals(app.getString(R.string.password_not_same), tip(R.id.sure_password_tip));
		assertEquals(app.getString(R.string.sgin_in_error_tip), ShadowToast.getTextOfLatestToast());

		// A dotted email and a mixed-case account with a digit now pass. The 15-character password
		// is still refused, while its matching confirmation clears that tip.
		fill("a.b@mail.example", "deMo2", "123456789012345", "123456789012345");
		assertEquals("", tip(R.id.email_tip));
		assertEquals("", tip(R.id.account_tip));
		assertEquals(app.getString(R.string.password_error_tip), tip(R.id.password_tip));
		assertEquals("", tip(R.id.sure_password_tip));

		// 14 characters pass. With the 7-character secret6 accepted elsewhere, lengths from 7 to
		// 14 pass while 5 and 15 fail. A confirmation that differs keeps the screen open.
		fill("a.b@mail.example", "deMo2", "12345678901234", "123456");
		assertEquals("", tip(R.id.password_tip));
		assertEquals(app.getString(R.string.password_not_same), tip(R.id.sure_password_tip));
		assertFalse(register.isFinishing());
	}

	@Test
	public void takenAccountOrEmailToasts() throws Exception {
		String name = "taken" + System.nanoTime();
		// The account name demo already exists while the email is new, then the reverse; each
		// clash has its own toast.
		fill(name + "@mail.example", "demo", "secret6", "secret6");
		awaitToast(R.string.account_already_have_error_tip);
		fill("demo@galvetia.example", name, "secret6", "secret6");
		awaitToast(R.string.email_already_have_error_tip);
		assertFalse(register.isFinishing());
	}

	@Test
	public void noDeviceIdToastsThatTheDeviceIsUnknown() throws Exception {
		// With no device id, registering is refused with its own toast although every field is
		// valid.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		String name = "noid" + System.nanoTime();
		fill(name + "@mail.example", name, "secret6", "secret6");
		awaitToast(R.string.imei_not_have_error_tip);
		assertFalse(register.isFinishing());
	}

	@Test
	public void noServerToastsThatRegisteringFailed() throws Exception {
		// With the server stopped, the request fails and the general failure toast appears.
		TestSupport.stopServer();
		String name = "down" + System.nanoTime();
		fill(name + "@mail.example", name, "secret6", "secret6");
		awaitToast(R.string.register_fail_tip);
		assertFalse(register.isFinishing());
	}
}
