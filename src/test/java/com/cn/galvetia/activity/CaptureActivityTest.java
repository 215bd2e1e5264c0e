/*
 * Drives the scan screen reached from the main screen's camera popup. One test walks the whole
 * path: the popup starts CaptureActivity showing the scanner fragment, two buttons swap it for the
 * photograph fragment and back, a typed barcode goes out through InputBarcodeActivity, and a
 * camera frame read from a file leads to a wine screen. The other test checks that recreating the
 * activity after a swap leaves a single child in the fragment container, still the photograph
 * fragment. CameraManager.FRAME_PROPERTY carries the frame's file path and is cleared before and
 * after every test, so no test inherits another's frame.
 */
package com.cn.galvetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;
import com.cn.galvetia.fragment.PhotographFragment;
import com.cn.galvetia.fragment.ScanerFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.zxing.camera.CameraManager;

/** Scan, from the main screen's camera popup. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@Before
	@After
	public void noFrame() {
		System.clearProperty(CameraManager.FRAME_PROPERTY);
	}

	@Test
	public void scanTypeAndSwitch() throws Exception {
		TestSupport.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.camera_button).performClick();
		// The camera button opens a PopupWindow rather than an activity, and the shadow
		// application hands back the most recent popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.select_from_album).performClick();
		CaptureActivity capture = TestSupport.open(TestSupport.nextStarted());
		FragmentManager fm = capture.getSupportFragmentManager();
		assertTrue(fm.findFragmentById(R.id.capture_fragment) instanceof ScanerFragment);

		capture.findViewById(R.id.switching).performClick();
		// Fragment transactions are posted, so the looper must run before the container is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fm.findFragmentById(R.id.capture_fragment) instanceof PhotographFragment);
		capture.findViewById(R.id.transcation_fragment_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fm.findFragmentById(R.id.capture_fragment) instanceof ScanerFragment);

		capture.findViewById(R.id.input).performClick();
		InputBarcodeActivity input = TestSupport.open(TestSupport.nextStarted());
		((EditText) input.findViewById(R.id.input_barcode)).setText("6901234567892");
		input.findViewById(R.id.right_button).performClick();
		// The input screen is expected to finish itself and leave a start request that carries the
		// typed code as qr_code.
		assertTrue(input.isFinishing());
		assertEquals("6901234567892", TestSupport.nextStarted().getStringExtra("qr_code"));

		// The camera now sees the EAN-13 barcode of wine 1001.
		System.setProperty(CameraManager.FRAME_PROPERTY, ean13("3295890171924").getPath());
		// During this settle the capture screen is expected to pick up the frame, finish, and
		// request the next screen with the decoded code.
		TestSupport.settle(1000);
		assertTrue(capture.isFinishing());
		Intent next = TestSupport.nextStarted();
		assertEquals("3295890171924", next.getStringExtra("qr_code"));
		final WineContentActivity wine = TestSupport.open(next);
		// The wine details arrive from the server on another thread, so the name field is polled
		// until it shows the expected text.
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return "加尔维亚珍藏干红".equals(((TextView) wine.findViewById(R.id.cn_name)).getText().toString());
			}
		});
	}

	@Test
	public void turningTheScreenKeepsTheShownFragmentOnly() throws Exception {
		TestSupport.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.camera_button).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.select_from_album).performClick();
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class,
				TestSupport.nextStarted()).setup().visible();
		controller.get().findViewById(R.id.switching).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// recreate() tears the activity down and rebuilds it as a configuration change does. The
		// child count below catches a fragment added a second time on top of the restored one.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		CaptureActivity capture = controller.get();
		assertEquals(1, ((ViewGroup) capture.findViewById(R.id.capture_fragment)).getChildCount());
		assertTrue(capture.getSupportFragmentManager().findFragmentById(R.id.capture_fragment) instanceof PhotographFragment);
	}

	/** A PNG of the code as zxing's EAN-13 writer draws it, black bars on white. */
	private static File ean13(String code) throws Exception {
		// zxing computes the bars from all 13 digits at 300x120 pixels, and it throws for a code
		// whose check digit does not match.
		BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 300, 120);
		BufferedImage image = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < bars.getWidth(); x++) {
			for (int y = 0; y < bars.getHeight(); y++) {
				// A set bit becomes a black pixel and a clear bit a white one.
				image.setRGB(x, y, bars.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		File file = File.createTempFile("ean13-", ".png");
		// The temporary file is removed when the JVM exits, not when the test ends.
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		return file;
	}
}
