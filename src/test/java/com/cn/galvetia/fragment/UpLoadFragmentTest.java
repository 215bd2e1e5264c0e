/*
 * Drives the upload form reached from the camera through UpLoadActivityTest.fromTheCamera, after
 * logging in. pickYear and send wrap the two interactive paths: the year popup, and the send
 * button with its progress dialog. Toast counts are running totals, so each test reads the count
 * first and expects it to grow by exactly the messages its step should show. detail measures fine
 * texture so that recompression can be told apart from scaling.
 */
package com.cn.galvetia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cn.galvetia.DeviceCamera;
import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;
import com.cn.galvetia.activity.LoginActivity;
import com.cn.galvetia.activity.UpLoadActivity;
import com.cn.galvetia.activity.UpLoadActivityTest;
import com.cn.galvetia.util.Util;

/** The upload form's rules: the year wheel's range, the answers to each server code, the picture's compression. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpLoadFragmentTest {

	/**
	 * Opens the year popup and drags its wheel by dy pixels, where positive dy moves toward
	 * earlier years. It then closes the popup with ok or cancel and returns what the field shows.
	 */
	private static String pickYear(UpLoadActivity upload, int dy, int button) {
		upload.findViewById(R.id.year_edit).performClick();
		View window = UpLoadActivityTest.popup().getContentView();
		UpLoadActivityTest.drag(window.findViewById(R.id.wheel), dy);
		window.findViewById(button).performClick();
		return ((EditText) upload.findViewById(R.id.year_edit)).getText().toString();
	}

	@Test
	public void theYearWheelRunsFrom1800To2014() throws Exception {
		TestSupport.logIn("demo", "demo123");
		UpLoadActivity upload = UpLoadActivityTest.fromTheCamera().get();
		// Without a drag the wheel rests on 2014, its newest year.
		assertEquals("2014", pickYear(upload, 0, R.id.ok));
		assertEquals("2014", pickYear(upload, -2000, R.id.ok)); // finger up: later years, none after 2014
		assertEquals("1800", pickYear(upload, 20000, R.id.ok)); // finger down: earlier years, none before 1800
		// A drag of -80 px is two years, so one year is 40 px of travel; cancel leaves the field
		// at 1800 even though the wheel has moved.
		assertEquals("1800", pickYear(upload, -80, R.id.cancel)); // cancel keeps the field
		assertEquals("1804", pickYear(upload, -80, R.id.ok)); // the wheel stayed at 1802, two more years
	}

	private static void send(final UpLoadActivity upload, final int toasts) throws Exception {
		upload.findViewById(R.id.right_button).performClick();
		// Taken right after the click, so the click must show the dialog at once; otherwise this
		// reads an older dialog, or null, and the wait watches the wrong thing.
		final Dialog progress = ShadowDialog.getLatestDialog();
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return !progress.isShowing();
			}
		});
		// In every case here the form stays open after the send.
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertFalse(upload.isFinishing());
	}

	@Test
	public void answersEachCodeAndTheNetwork() throws Exception {
		TestSupport.logIn("demo", "demo123");
		UpLoadActivity upload = UpLoadActivityTest.fromTheCamera().get();
		int toasts = ShadowToast.shownToastCount();
		send(upload, toasts + 1); // no Chinese name: the server answers -1
		assertEquals("出现未知错误，请稍后重试", ShadowToast.getTextOfLatestToast());
		TestSupport.stopServer();
		// With the server stopped, the failure is the network message, one toast more.
		send(upload, toasts + 2);
		assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
		TestSupport.server();

		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("pinpin9", Context.MODE_PRIVATE).edit().putString("sessionId", "expired").commit();
		upload = UpLoadActivityTest.fromTheCamera().get();
		((EditText) upload.findViewById(R.id.cn_name_edit)).setText("过期会话");
		toasts = ShadowToast.shownToastCount();
		send(upload, toasts); // code 3 (no session): nothing shown

		app.getSharedPreferences("pinpin9", Context.MODE_PRIVATE).edit().clear().commit();
		// Util.isLogin is static and survives clearing the preferences, so it is reset too; then
		// merely opening the form starts LoginActivity for a result.
		Util.isLogin = false;
		upload = UpLoadActivityTest.fromTheCamera().get();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(upload).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** The user leaves while the wine goes up: when the reply comes there is no screen left to tell. */
	@Test
	public void anUploadThatEndsAfterTheUserLeftShowsNothing() throws Exception {
		TestSupport.logIn("demo", "demo123");
		ActivityController<UpLoadActivity> screen = UpLoadActivityTest.fromTheCamera();
		UpLoadActivity upload = screen.get();
		((EditText) upload.findViewById(R.id.cn_name_edit)).setText("离开后上传");
		int toasts = ShadowToast.shownToastCount();
		upload.findViewById(R.id.right_button).performClick();
		upload.findViewById(R.id.left_button).performClick();
		screen.pause().stop().destroy();
		// settle gives the pending reply time to come back after the screen is destroyed; the
		// toast count must not move.
		TestSupport.settle(2000);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	/** Mean difference of horizontally neighbouring pixels (green): high for fine detail, low once JPEG smooths it. */
	private static double detail(Bitmap bitmap) {
		long sum = 0;
		for (int y = 0; y < bitmap.getHeight(); y += 7) {
			for (int x = 1; x < bitmap.getWidth(); x++) {
				// Shifting by 8 and masking with 0xff takes the green byte of the ARGB int; only
				// every seventh row is sampled.
				sum += Math.abs(((bitmap.getPixel(x, y) >> 8) & 0xff) - ((bitmap.getPixel(x - 1, y) >> 8) & 0xff));
			}
		}
		// The number of sampled rows is (height + 6) / 7, a ceiling: 900 rows give 129 (y = 0, 7,
		// …, 896), each with width - 1 pairs.
		return (double) sum / ((bitmap.getHeight() + 6) / 7) / (bitmap.getWidth() - 1);
	}

	@Test
	public void aPictureOver100KBLosesQualityNotSize() throws Exception {
		Bitmap noise = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
		// Seeded random colours barely compress, so even quality 100 gives over 100 KB, which the
		// assertion below makes sure of before the real check.
		Random random = new Random(7);
		for (int y = 0; y < 900; y++) {
			for (int x = 0; x < 1200; x++) {
				noise.setPixel(x, y, 0xff000000 | random.nextInt(0x1000000));
			}
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		noise.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		assertTrue(jpeg.size() > 100 * 1024);
		TestSupport.logIn("demo", "demo123");
		// The camera shadow returns these bytes as its picture; finally clears the field so later
		// tests do not get it.
		DeviceCamera.picture = jpeg.toByteArray();
		try {
			UpLoadActivity upload = UpLoadActivityTest.fromTheCamera().get();
			Parcel opened = Parcel.obtain();
			upload.getIntent().writeToParcel(opened, 0);
			assertTrue(opened.dataSize() < 1024 * 1024); // under the binder's 1 MB: the picture goes by its file
			opened.recycle();
			ImageView cell = (ImageView) UpLoadActivityTest.cell(upload, 0).findViewById(R.id.image);
			Bitmap shown = ((BitmapDrawable) cell.getDrawable()).getBitmap();
			assertEquals(900, shown.getWidth()); // turned as the preview shows it, not scaled
			assertEquals(1200, shown.getHeight());
			// With the size kept at 900 by 1200, losing more than half the neighbour difference
			// can only come from JPEG recompression.
			assertTrue(detail(shown) < detail(noise) / 2);
		} finally {
			DeviceCamera.picture = null;
		}
	}
}
