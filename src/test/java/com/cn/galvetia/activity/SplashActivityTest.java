/*
 * Checks what the start screen does with a stored session and without a network. start builds the
 * splash screen, waits until it finishes itself and asserts that it started MainActivity. The
 * session test uses start to show that a session the server accepts stays in the pinpin9
 * preferences while one it refuses is removed, with main opening either way.
 */
package com.cn.galvetia.activity;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cn.galvetia.TestSupport;

/** The start. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("pinpin9", Context.MODE_PRIVATE);
	}

	private SplashActivity start() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		Intent next = TestSupport.nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return splash;
	}

	@Test
	public void withoutSessionOpensMain() throws Exception {
		sp.edit().clear().commit();
		start();
	}

	@Test
	public void keepsSessionTheServerAcceptsAndClearsOneItRefuses() throws Exception {
		TestSupport.logIn("demo", "demo123");
		String session = sp.getString("sessionId", null);
		assertNotNull(session);
		// logIn leaves a started intent behind. Taking it off means start's nextStarted sees the
		// splash screen's intent.
		TestSupport.nextStarted();
		start();
		assertEquals(session, sp.getString("sessionId", null));

		// A session the server does not know is removed, and main still opens.
		sp.edit().putString("sessionId", "refused").commit();
		start();
		assertNull(sp.getString("sessionId", null));
	}

	@Test
	public void withoutNetworkTheDialogOkCloses() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the splash shows a dialog when it is created. Its negative
		// button finishes the screen without starting any other.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertNull(TestSupport.nextStarted());
	}
}
