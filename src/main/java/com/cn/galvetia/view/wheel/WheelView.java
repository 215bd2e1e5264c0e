/*
 * Draws the adapter's items as a vertical wheel scrolled by one pixel offset, position, where item
 * i sits in the middle row when position is i times the row height. Drags from the GestureDetector
 * and flings run by the Scroller both move position, always within 0..(count-1)×itemHeight, and
 * computeScroll copies the Scroller's value back while it runs. When the finger lifts with no
 * fling, or a fling ends, settle() starts a short glide to the nearest whole row. The current item
 * is never stored; it is always derived from position by rounding.
 */
package com.cn.galvetia.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.cn.galvetia.R;

/**
 * 滚轮选择控件
 * Vertical wheel of the adapter's items, five rows high; the row in the middle (drawn over the
 * wheel_val drawable) is the current item. A drag or fling turns it, and on release it settles on
 * the nearest item.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int ITEM_HEIGHT_DP = 40;
	private static final int TEXT_SIZE_SP = 20;
	private static final int CURRENT_TEXT_COLOR = Color.BLACK;
	private static final int OTHER_TEXT_COLOR = Color.GRAY;

	private WheelAdapter adapter;
	/**
	 * Row height in pixels, converted once from 40 dp for this display. Every conversion between
	 * position and index multiplies or divides by it.
	 */
	private int itemHeight;
	// 滚动位置(像素)，第i项在中间时为 i * itemHeight
	private int position;
	private Paint textPaint;
	private Drawable centerDrawable;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	@SuppressWarnings("deprecation")
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
				getResources().getDisplayMetrics());
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				getResources().getDisplayMetrics()));
		setBackgroundResource(R.drawable.wheel_bg);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops the wheel where it is.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Moving the finger up brings the later items to the middle.
				setPosition(position + (int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The Scroller works in the same units as position. A finger moving up gives a
				// negative velocityY, so negating it carries position toward later items, bounded
				// to 0..getMaxPosition().
				scroller.fling(0, position, 0, (int) -velocityY, 0, 0, 0, getMaxPosition());
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Re-clamps the kept position to the new adapter's range. For example, a position past the
		// last row of a shorter list moves to that list's last row.
		setPosition(position);
	}

	/**
	 * 设置当前项，超出范围时取最近的一项
	 */
	public void setCurrentItem(int index) {
		scroller.forceFinished(true);
		// An out-of-range index is caught by setPosition's clamp. For example, index 9 on 5 items
		// gives position 4×itemHeight.
		setPosition(index * itemHeight);
	}

	/**
	 * 获取当前项，即离中间最近的一项
	 */
	public int getCurrentItem() {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return 0;
		}
		// Rounds to the nearest row. With itemHeight 120, position 170 gives round(1.42) = 1 and
		// position 190 gives 2; the clamp below also covers an empty range.
		int index = Math.round((float) position / itemHeight);
		return Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wide enough for five characters at the current text size, or the view's minimum width if
		// that is larger.
		int width = Math.max(getSuggestedMinimumWidth(), (int) textPaint.measureText("00000"));
		setMeasuredDimension(getDefaultSize(width, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		// The centre mark goes under the text so the current item stays readable.
		centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		centerDrawable.draw(canvas);
		if (adapter == null) {
			return;
		}
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// Moves the baseline so the glyphs are centred vertically on a row's middle instead of
		// standing on it.
		float baselineOffset = -(fontMetrics.ascent + fontMetrics.descent) / 2;
		int currentItem = getCurrentItem();
		// Only rows near the middle are drawn: two on each side plus one spare, so a row partly
		// scrolled in at the top or bottom still appears. For example, position 7×itemHeight draws
		// items 4 to 10.
		int first = Math.max(0, position / itemHeight - VISIBLE_ITEMS / 2 - 1);
		int last = Math.min(adapter.getItemsCount() - 1, position / itemHeight + VISIBLE_ITEMS / 2 + 1);
		for (int i = first; i <= last; i++) {
			String text = adapter.getItem(i);
			if (text == null) {
				continue;
			}
			textPaint.setColor(i == currentItem ? CURRENT_TEXT_COLOR : OTHER_TEXT_COLOR);
			// Item i's centre lies i×itemHeight below the middle row, moved up by the scroll
			// offset.
			canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight - position + baselineOffset,
					textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the detector and is then reported as consumed, so this view claims
		// the whole gesture.
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// Without a fling the wheel settles right away.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished()) {
			settle();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Runs once per frame while the Scroller is active. The invalidate below asks for the next
		// frame until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			position = scroller.getCurrY();
			if (scroller.isFinished()) {
				// A finished fling usually stops between rows, so this starts the snap. A finished
				// snap already sits on a row, and settle() then does nothing.
				settle();
			}
			invalidate();
		}
	}

	/**
	 * 滚动到最近的一项
	 */
	private void settle() {
		int target = getCurrentItem() * itemHeight;
		if (target != position) {
			scroller.startScroll(0, position, 0, target - position);
			invalidate();
		}
	}

	private void setPosition(int newPosition) {
		// Clamps into 0..getMaxPosition(); with no adapter or no items, both ends are 0.
		position = Math.max(0, Math.min(newPosition, getMaxPosition()));
		invalidate();
	}

	private int getMaxPosition() {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return 0;
		}
		return (adapter.getItemsCount() - 1) * itemHeight;
	}
}
