/*
 * Stand-in for the ViewfinderView of the common Android port of ZXing (com.zxing.view): a plain View laid over
 * the camera preview. It darkens the preview outside a centred square, the scan frame, and draws the frame's
 * border and a laser line across it. drawViewfinder() redraws it.
 */
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The frame is sized from the view, not from the camera's framing rectangle as in the
		// port. It is also static: the port redraws on a timer to animate its laser.
		int side = Math.min(width, height) * 3 / 4;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		int right = left + side;
		int bottom = top + side;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(0x60, 0, 0, 0));
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);
		canvas.drawRect(0, bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
		canvas.drawRect(left, top, right, bottom, paint);

		paint.setStrokeWidth(2);
		paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
		canvas.drawLine(left + 8, top + side / 2, right - 8, top + side / 2, paint);
	}
}
