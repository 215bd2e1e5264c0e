/*
 * Shows a grid of at most nine pictures for one HomeItem. The cell count comes from the image
 * paths, each cell takes the bitmap at the same index, and a placeholder is shown where that
 * bitmap is missing.
 */
package com.cn.galvetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cn.galvetia.R;
import com.cn.galvetia.model.HomeItem;

public class HomeImageGridAdapter extends BaseAdapter {
	private Context context;
	private HomeItem item;// 评论条目

	/**
	 * 
	 * @param context
	 * @param item
	 */
	public HomeImageGridAdapter(Context context, HomeItem item) {
		super();
		this.context = context;
		this.item = item;
	}

	@Override
	public int getCount() {
		// 限制显示图片的个数
		return item.getImagePaths().size() < 9 ? item.getImagePaths().size()
				: 9;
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
	public View getView(int position, View con, ViewGroup group) {

		if (con == null) {
			Holder holder = new Holder();
			con = LayoutInflater.from(context).inflate(
					R.layout.home_image_grid_item, null);
			holder.imageView = (ImageView) con.findViewById(R.id.image);
			con.setTag(holder);
		}
		Holder holder = (Holder) con.getTag();
		// The bitmap list can be shorter than the path list. With 3 bitmaps, position 5 fails the
		// size check (3 >= 6 is false) and gets the placeholder; a null entry gets it too.
		if (item.getImageBitmaps().size() >= position + 1
				&& item.getImageBitmaps().get(position) != null) {
			holder.imageView.setImageBitmap(item.getImageBitmaps().get(position));
		} else {
			holder.imageView.setImageResource(R.drawable.not_have_pic);
		}
		return con;
	}

	private class Holder {
		ImageView imageView;
	}

	private final int HOME_PIC_WHAT = 1;

}
