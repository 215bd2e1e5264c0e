/*
 * Ties the screen tests to one HTTP server running in the test JVM and gives them ways to drive
 * the app's asynchronous work to completion. The server class is reached by reflection through the
 * system class loader, so every Robolectric sandbox sees the same static instance. server() starts
 * that instance only when its static field is still empty. until() and settle() both alternate
 * running the main looper with short real sleeps, so work on the app's own threads gets wall-clock
 * time to finish and post back. nextStarted() and open() together replay the activity starts that
 * Robolectric has recorded.
 */
package com.cn.galvetia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.cn.galvetia.activity.LoginActivity;
import android.content.Intent;
import android.os.Looper;

/** What the screen tests share: the server stand-in in this JVM, waiting for the app's threads, and the activities it starts. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts stubs/server/WineServer on 8081 (the port the app's URLs name), once per JVM; the device gets an IMEI. */
	public static void server() throws Exception {
		// The device id is set again on every call, before any activity reads it.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		Field running = wineServer().getDeclaredField("server");
		running.setAccessible(true);
		// The static field is read with a null receiver. A non-null value means an earlier test
		// already started the server in this JVM.
		if (running.get(null) == null) {
			wineServer().getMethod("start", int.class).invoke(null, 8081);
		}
	}

	/** Stops the server stand-in; the next server() starts it again from its seed. */
	public static void stopServer() throws Exception {
		wineServer().getMethod("stop").invoke(null);
	}

	/** Runs the steps while the server stand-in holds back its answers (it answers each call under its class's lock). */
	public static void whileServerWaits(Runnable steps) throws Exception {
		synchronized (wineServer()) {
			steps.run();
		}
	}

	/** One server for the JVM: the class comes from the system class loader, whichever sandbox a test runs in. */
	private static Class<?> wineServer() throws Exception {
		return ClassLoader.getSystemClassLoader().loadClass("WineServer");
	}

	/** Lets the main looper and the app's background threads run until the condition holds. */
	public static void until(Callable<Boolean> condition) throws Exception {
		// Fails after 15 seconds of wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idles the main looper before each check, so results posted back from background
			// threads are applied before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Lets the main looper and background threads run for a while, and posted delays pass. */
	public static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Each pass advances the looper clock by 100 ms while only about 20 ms of real time
			// passes, so posted delays expire faster than the wall clock. For example,
			// settle(3000) moves looper time well past 3 seconds.
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** The next activity that the app asked Android to start, or null. */
	public static Intent nextStarted() {
		// Each call removes the request it returns, so the next call gives the following request
		// or null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Logs in through the login screen as a user would; the app stores the session and the user row. */
	public static void logIn(String account, String password) throws Exception {
		server();
		// Takes LoginActivity through create, start, resume and visible, so its views can be found
		// and clicked.
		final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The login screen finishing is the sign that the server's answer has been
				// handled.
				return login.isFinishing();
			}
		});
	}

	/** Starts the activity that the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		// The intent needs an explicit component. The activity is built from the same intent, so
		// getIntent() inside it sees the intent's extras.
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().visible().get();
	}
}
