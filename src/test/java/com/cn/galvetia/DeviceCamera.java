/*
 * The static fields are shared by the whole JVM. open() records in last every camera it returns.
 * picture is read only when the JPEG callback actually runs, and it stays set until a test clears
 * it. Callbacks are posted, so they arrive only once the test lets the main looper run, never
 * inside the call that asked for them.
 */
package com.cn.galvetia;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Test-only shadow of the host's camera (tests name it in @Config(shadows = DeviceCamera.class)): a camera as a
 * device has one. Robolectric's ShadowCamera hands an empty picture and never reports focus; this one reports a
 * successful focus and hands a real JPEG (by default a 640x480 scene), each callback posted to the main looper as a
 * device delivers it. The rest (parameters, preview, release) is ShadowCamera's.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

	/** The camera the app opened last. */
	public static Camera last;
	/** The JPEG the next pictures give; null: a 640x480 scene. */
	public static byte[] picture;

	@RealObject
	private Camera camera;

	@Implementation
	protected static Camera open() {
		last = ShadowCamera.open();
		return last;
	}

	@Implementation
	protected void autoFocus(final Camera.AutoFocusCallback callback) {
		// ShadowCamera's own handling of the call is kept, and the posted success report is added
		// to it.
		super.autoFocus(callback);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.onAutoFocus(true, camera);
				}
			});
		}
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			final Camera.PictureCallback jpeg) {
		// Only the JPEG callback is answered; the shutter and raw callbacks get nothing.
		if (jpeg != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					jpeg.onPictureTaken(picture != null ? picture : scene(640, 480), camera);
				}
			});
		}
	}

	/** A JPEG of a wine-red scene with a white label in the middle. */
	public static byte[] scene(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(120, 20, 40));
		// Fills the middle third in both directions. For 640x480 that is x 213..425 and y
		// 160..319.
		for (int y = height / 3; y < height * 2 / 3; y++) {
			for (int x = width / 3; x < width * 2 / 3; x++) {
				bitmap.setPixel(x, y, Color.WHITE);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The JPEG is encoded at quality 90, and new bytes are produced on every call.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
