package com.cn.galvetia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 * ImageView that shows its picture cut to the largest circle centred in the view; the corners
 * stay transparent.
 */
public class CircleImageView extends ImageView {
	private Paint clearPaint;
	private Path outsidePath;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		outsidePath = new Path();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The picture is drawn into its own layer, then everything outside the circle is cleared.
		@SuppressWarnings("deprecation")
		int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		outsidePath.reset();
		outsidePath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		outsidePath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(outsidePath, clearPaint);
		canvas.restoreToCount(saveCount);
	}
}
