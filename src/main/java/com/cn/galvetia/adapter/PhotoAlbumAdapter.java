/*
 * Lists photo albums, one PhotoAlbum per row in list order, with each row showing the cover
 * bitmap, album name and photo count. Rows are inflated once and reused through a Holder kept in
 * the view tag.
 */
package com.cn.galvetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.galvetia.R;
import com.cn.galvetia.model.PhotoAlbum;

import java.util.List;

public class PhotoAlbumAdapter extends BaseAdapter {
	private Context context;
	private List<PhotoAlbum> photoAlbums;

	public PhotoAlbumAdapter(Context context, List<PhotoAlbum> photoAlbums) {
		this.context = context;
		this.photoAlbums = photoAlbums;
	}

	@Override
	public int getCount() {
		return photoAlbums.size();
	}

	/**
	 * Albums are not exposed through getItem; callers index the list passed to the constructor.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photo_ablum_list_item, null);
			Holder holder = new Holder();
			holder.frontCoverImageView = (ImageView) convertView
					.findViewById(R.id.front_cover_image);
			holder.photoAlbumNameTextView = (TextView) convertView
					.findViewById(R.id.photo_ablum_name_text);
			holder.photoCountTextView = (TextView) convertView
					.findViewById(R.id.photo_count_text);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		PhotoAlbum photoAlbum = photoAlbums.get(position);
		// The cover is set on every bind, so a recycled row always takes the current album's
		// bitmap.
		holder.frontCoverImageView.setImageBitmap(photoAlbum.getFrontCover());
		holder.photoAlbumNameTextView.setText(photoAlbum.getPhotoAlbumName());
		// The count is wrapped in parentheses, so 12 photos shows as (12).
		holder.photoCountTextView.setText("(" + photoAlbum.getPhotoCount()
				+ ")");
		return convertView;
	}

	private class Holder {
		ImageView frontCoverImageView;
		TextView photoAlbumNameTextView;
		TextView photoCountTextView;
	}
}
