/*
 * Stand-in for the camera of the common Android port of ZXing (com.zxing.camera.CameraManager). The camera is a
 * device that this build does not have: each preview frame is the picture in the image file (PNG or JPEG) named
 * by the system property "galvetia.camera.frame", read with BitmapFactory.decodeStream when the frame is taken
 * (a null frame when the property is unset or the file cannot be read). Like a camera's one-shot preview callback,
 * requestPreviewFrame has one frame taken and sent to the handler as a message (obj = the Bitmap): the first one
 * after startPreview at once, the next ones a frame interval after the request.
 */
package com.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CameraManager {

	public static final String FRAME_PROPERTY = "galvetia.camera.frame";
	/** Five frames a second. */
	private static final long FRAME_INTERVAL_MS = 200;

	private boolean previewing;
	private boolean firstFrame;
	private Handler previewHandler;
	private int previewMessage;

	private final Runnable takeFrame = new Runnable() {
		@Override
		public void run() {
			// The port's camera sends the raw preview bytes as obj, with width and height in arg1
			// and arg2. Here obj is a Bitmap or null, and arg1 and arg2 are 0.
			previewHandler.obtainMessage(previewMessage, readFrame()).sendToTarget();
		}
	};

	public void startPreview() {
		previewing = true;
		firstFrame = true;
	}

	public void stopPreview() {
		previewing = false;
		if (previewHandler != null) {
			previewHandler.removeCallbacks(takeFrame);
			previewHandler.removeMessages(previewMessage);
			previewHandler = null;
		}
	}

	public void requestPreviewFrame(Handler handler, int message) {
		if (!previewing) {
			return;
		}
		previewHandler = handler;
		previewMessage = message;
		handler.postDelayed(takeFrame, firstFrame ? 0 : FRAME_INTERVAL_MS);
		firstFrame = false;
	}

	private static Bitmap readFrame() {
		String path = System.getProperty(FRAME_PROPERTY);
		if (path == null) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
