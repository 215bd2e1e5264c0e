package com.cn.galvetia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片控件
 * The picture starts fitted in the view; two fingers zoom it around the point between them (from
 * the fitted size up to four times it) and move it as they move.
 */
public class ZoomImageView extends ImageView {
	private static final float MAX_ZOOM = 4.0f;

	private Matrix photoMatrix = new Matrix();
	// 适应控件大小时的缩放比例
	private float fitScale = 1.0f;
	private float lastFocusX, lastFocusY;
	private ScaleGestureDetector scaleGestureDetector;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleGestureDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScaleBegin(ScaleGestureDetector detector) {
						lastFocusX = detector.getFocusX();
						lastFocusY = detector.getFocusY();
						return true;
					}

					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						// The zoom stays between the fitted size and MAX_ZOOM times it.
						if (scale * factor < fitScale) {
							factor = fitScale / scale;
						} else if (scale * factor > fitScale * MAX_ZOOM) {
							factor = fitScale * MAX_ZOOM / scale;
						}
						photoMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						photoMatrix.postTranslate(detector.getFocusX() - lastFocusX,
								detector.getFocusY() - lastFocusY);
						lastFocusX = detector.getFocusX();
						lastFocusY = detector.getFocusY();
						setImageMatrix(photoMatrix);
						return true;
					}
				});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitPhoto();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitPhoto();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleGestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * 使图片居中并适应控件大小
	 */
	private void fitPhoto() {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		RectF photoRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		RectF viewRect = new RectF(0, 0, getWidth(), getHeight());
		photoMatrix.setRectToRect(photoRect, viewRect, Matrix.ScaleToFit.CENTER);
		fitScale = getScale();
		setImageMatrix(photoMatrix);
	}

	private float getScale() {
		float[] values = new float[9];
		photoMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}
}
