/*
 * A vertical container that lays an adapter's items into horizontal rows of row items each.
 * setAdapter and setRow both rebuild all children through setView, so either may be called first,
 * and nothing is built until both an adapter and a positive row are present. Each item gets a
 * click listener that forwards this container, the item view, its position and the view's id to
 * OnItemClickListener.
 */
package com.cn.galvetia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.cn.galvetia.R;
import com.cn.galvetia.imp.OnItemClickListener;

/**
 * 自定义控件 按行排列子视图的容器
 * 通过Adapter来填充数据，点击子视图时回调onItemClick
 */
@SuppressLint("Recycle")
public class MySudokuView extends LinearLayout {

	private BaseAdapter adapter;
	private OnItemClickListener onItemClickListener;
	/**
	 * -1 means unset. With row <= 0, rowCount stays 0 and setView builds no rows.
	 */
	private int row = -1;

	public MySudokuView(Context context) {
		super(context);
		init(null);
	}

	public MySudokuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public MySudokuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * 
	 * @param onItemClickListener
	 *            图片点击事件 回调
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * 控件初始化
	 * 
	 * @param attrs
	 *            xml中设置的属性
	 */
	private void init(AttributeSet attrs) {
		setOrientation(VERTICAL);
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.MySudokuView);
			row = typedArray
					.getInteger(R.styleable.MySudokuView_row, -1);
		}
	}

	//get/set
	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
		// Without an adapter this only stores the row count; the layout is built once setAdapter
		// is called.
		this.setView(adapter, this.row);
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		this.setView(this.adapter, row);
	}

	private void setView(BaseAdapter adapter, int row) {
		// 是否设置了adapter
		if (adapter != null) {
			// Every rebuild discards all existing rows and item views.
			removeAllViews();
			int count = adapter.getCount();
			int rowCount = 0;
			// This is ceiling division: 7 items with row 3 give 7/3 = 2 plus one for the
			// remainder, so 3 rows.
			if (row > 0) {
				if (count % row == 0) {
					rowCount = count / row;
				} else {
					rowCount = count / row + 1;
				}
			}
			// 动态创建view
			int rowStart = 0;
			for (int i = 0; i < rowCount; i++) {
				LinearLayout linearLayout = new LinearLayout(getContext());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout.setLayoutParams(layoutParams);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				for (int j = rowStart; j < count; j++) {
					// weightSum equals row and each item has weight 1, so a short last row keeps
					// its items at 1/row width; with 7 items and row 3, the last item takes a
					// third of the row.
					linearLayout.setWeightSum(row);
					// convertView is null, so the adapter creates fresh views on each rebuild.
					View v = adapter.getView(j, null, linearLayout);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					v.setLayoutParams(params);
					// The id handed on is the item view's id, not the adapter's item id.
					MyOnClickListener onClickListener = new MyOnClickListener(this,
							v, j, v.getId());
					v.setOnClickListener(onClickListener);
					linearLayout.addView(v);
					// Closes the row after every row-th item and resumes the next row from rowStart.
					if ((j + 1) % row == 0) {
						rowStart = j + 1;
						break;
					}

				}
				addView(linearLayout);
			}
		}
	}

	class MyOnClickListener implements OnClickListener {
		private View parent;
		private View view;
		private int position;
		private long id;

		public MyOnClickListener(View parent, View view, int position, long id) {
			this.parent = parent;
			this.view = view;
			this.position = position;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			if (onItemClickListener != null) {
				onItemClickListener
						.onItemClick(this.parent, this.view, position, id);
			}
		}

	}

}
