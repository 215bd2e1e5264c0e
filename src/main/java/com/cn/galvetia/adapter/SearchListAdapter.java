/*
 * Binds search results to list rows that show two names and a picture. Recycled rows keep their
 * Holder as the view tag. If a picture is already cached on its result, getView shows it at once.
 * Otherwise it shows a placeholder and starts a GetBitmapTask, and the finished bitmap reaches a
 * GetPicHandler tied to that row's image view and result. The handler caches the bitmap on the
 * result and in destroyBitmaps, so later binds skip the download and destroyBitmap can recycle
 * them all.
 */
package com.cn.galvetia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.galvetia.R;
import com.cn.galvetia.aynctask.GetBitmapTask;
import com.cn.galvetia.model.SearchRedwineResult;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 存放搜所结果集合
	 */
	private List<SearchRedwineResult> results;

	/**
	 * 获取图片的handler的消息类型
	 */
	private final int SEARCH_PIC_WHAT = 1;

	/**
	 * 当不现实列表项的时候销毁图片占用的内存
	 */
	private List<Bitmap> destroyBitmaps;

	/**
	 * The list is kept by reference, so changes to it appear after notifyDataSetChanged. It must
	 * not be null, because getCount reads its size.
	 */
	public SearchListAdapter(Context context, List<SearchRedwineResult> results) {
		this.context = context;
		this.results = results;
		destroyBitmaps = new ArrayList<Bitmap>();
	}

	@Override
	public int getCount() {
		return results.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取listView的缓存的view
		Holder holder;
		// Only a freshly inflated row gets a new Holder. A recycled row already carries one as its
		// tag, and that tag is read back below in both cases.
		if (convertView == null) {
			holder = new Holder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_list_item, null);
			holder.cnName = (TextView) convertView
					.findViewById(R.id.cn_name);
			holder.enName = (TextView) convertView
					.findViewById(R.id.en_name);

			holder.redWineIc = (ImageView) convertView
					.findViewById(R.id.search_wine_ic);

			convertView.setTag(holder);
		}
		holder = (Holder) convertView.getTag();

		// 获取该行对应的搜索结果对象
		SearchRedwineResult result = results.get(position);
		holder.cnName.setText(result.getCnName());
		holder.enName.setText(result.getEnName());
		// 获取图片
		// The picture is kept with its result, and the image view is tagged with the result it
		// shows, so a download that ends after the row was reused is not shown there.
		holder.redWineIc.setTag(result);
		if (result.getImage() != null) {
			holder.redWineIc.setImageBitmap(result.getImage());
		} else {
			holder.redWineIc.setImageResource(R.drawable.not_have_pic);
			// Every bind of a result that still has no picture starts another download. If a row
			// is rebound before the first task ends, the same result can be fetched twice.
			new GetBitmapTask(new GetPicHandler(holder.redWineIc, result),
					SEARCH_PIC_WHAT)
					.execute("http://wine-api.example:8081/data" + result.getImageUrl());
		}
		return convertView;
	}

	/**
	 * 当不显示列表项的时候销毁图片占用的内存
	 */
	public void destroyBitmap() {
		// Call this only when the rows will no longer be drawn. Each result still holds its
		// bitmap, and getView would set it again.
		if (destroyBitmaps != null) {
			for (int i = 0; i < destroyBitmaps.size(); i++) {
				if (destroyBitmaps.get(i) != null) {
					destroyBitmaps.get(i).recycle();
				}
			}
		}
	}

	/**
	 * 获取图片后更新列表项图片的handler
	 */
	private class GetPicHandler extends Handler {

		private ImageView picImage;
		private SearchRedwineResult result;

		public GetPicHandler(ImageView picImage, SearchRedwineResult result) {
			this.picImage = picImage;
			this.result = result;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SEARCH_PIC_WHAT:
				Bitmap pic = (Bitmap) msg.obj;
				// A null bitmap means the fetch failed. It is not cached, so the next bind of this
				// result tries again.
				if (pic != null) {
					result.setImage(pic);
					destroyBitmaps.add(pic);
				}
				// A row reused for another result meanwhile keeps that result's picture.
				if (picImage.getTag() != result) {
					break;
				}
				if (pic == null) {
					picImage.setImageResource(R.drawable.not_have_pic);
				} else {
					picImage.setImageBitmap(pic);
				}
				break;
			default:
				break;
			}

		}

	}

	private class Holder {
		TextView cnName;
		TextView enName;
		ImageView redWineIc;
	}
}
