/*
 * Shows a list of bitmaps, one per cell, each in an ImageView built in code instead of inflated
 * from a layout. The ImageView is itself the cell and also carries its Holder as its tag.
 */
package com.cn.galvetia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class PhotoPreviewAdapter extends BaseAdapter {
	private Context context;
	private List<Bitmap> photos;

	public PhotoPreviewAdapter(Context context, List<Bitmap> photos) {
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (contentView == null) {
			Holder holder = new Holder();
			holder.photoImageView = new ImageView(context);
			// AbsListView.LayoutParams are used because the cells belong to a list-type
			// AdapterView; each cell fills its slot.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			holder.photoImageView.setLayoutParams(params);
			holder.photoImageView.setPadding(2, 2, 2, 2);
			// FIT_XY stretches each photo to the cell and ignores its aspect ratio. The 2-pixel
			// padding leaves a gap between neighbours, and each cell is at least 100 pixels tall.
			holder.photoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			contentView = holder.photoImageView;
			contentView.setMinimumHeight(100);
			contentView.setTag(holder);
		}
		Holder holder = (Holder) contentView.getTag();
		Bitmap photo = photos.get(position);
		holder.photoImageView.setImageBitmap(photo);
		return contentView;
	}

	private class Holder {
		ImageView photoImageView;
	}
}
