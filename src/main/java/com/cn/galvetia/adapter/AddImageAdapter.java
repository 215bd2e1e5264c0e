/*
 * Feeds the upload grid one cell per bitmap plus a trailing cell for adding a picture. The bitmap
 * list is held by reference and read on every call, so a caller can change it and then notify the
 * adapter.
 */
package com.cn.galvetia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cn.galvetia.R;

import java.util.List;

/**
 * Cells of the upload screen's picture grid: one per bitmap, then one last "add" cell
 * (position == bitmaps.size()) showing the add_image drawable.
 */
public class AddImageAdapter extends BaseAdapter {
	private Context context;
	private List<Bitmap> bitmaps;

	public AddImageAdapter(Context context, List<Bitmap> bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		// 多出的一格为添加图片
		return bitmaps.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item and gives null. For example, with 2 bitmaps, positions 0 and 1
		// give them and position 2 gives null.
		return position < bitmaps.size() ? bitmaps.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent so the grid applies its own layout params. A recycled view
			// reuses the holder in its tag instead of calling findViewById again.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.add_image_gird_item, null);
			Holder holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		// Both branches set the image, so a recycled view that showed a bitmap never keeps it when
		// it becomes the add cell, and the reverse.
		if (position < bitmaps.size()) {
			holder.image.setImageBitmap(bitmaps.get(position));
		} else {
			holder.image.setImageResource(R.drawable.add_image);
		}
		return convertView;
	}

	private class Holder {
		ImageView image;
	}
}
