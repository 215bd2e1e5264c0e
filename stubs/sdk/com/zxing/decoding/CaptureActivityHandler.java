/*
 * Stand-in for the CaptureActivityHandler of the common Android port of ZXing (com.zxing.decoding), kept small:
 * it runs on the main looper and decodes there (the port's DecodeThread is left out). While it runs it asks the
 * CameraManager for preview frames and reads each one with zxing core (RGBLuminanceSource, HybridBinarizer,
 * MultiFormatReader, all formats); the first code found goes to CaptureActivity.handleDecode(Result, Bitmap) and
 * the preview stops. A frame without a code asks for the next one. quitSynchronously() stops it.
 */
package com.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cn.galvetia.activity.CaptureActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.camera.CameraManager;

public final class CaptureActivityHandler extends Handler {

	private static final int DECODE = 1;

	private final CaptureActivity activity;
	private final CameraManager cameraManager = new CameraManager();
	private final MultiFormatReader reader = new MultiFormatReader();

	/**
	 * The port's constructor also takes the barcode formats and the character set. Here every
	 * format is tried with the reader's default hints.
	 */
	public CaptureActivityHandler(CaptureActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
		cameraManager.startPreview();
		cameraManager.requestPreviewFrame(this, DECODE);
		activity.drawViewfinder();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what != DECODE) {
			return;
		}
		Bitmap frame = (Bitmap) message.obj;
		Result result = frame == null ? null : decode(frame);
		if (result != null) {
			// After a code is found, nothing restarts the preview, whereas the port restarts it on
			// its restart_preview message.
			cameraManager.stopPreview();
			activity.handleDecode(result, frame);
		} else {
			cameraManager.requestPreviewFrame(this, DECODE);
		}
	}

	public void quitSynchronously() {
		cameraManager.stopPreview();
		removeMessages(DECODE);
	}

	private Result decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width,
				height, pixels)));
		try {
			return reader.decode(bitmap);
		} catch (NotFoundException e) {
			return null;
		} finally {
			reader.reset();
		}
	}
}
