/*
 * Shows a list of wines, filling a row for each position with names, price, country, year, an
 * expert rating and a small picture. It never reuses the recycled view and never downloads
 * anything. The picture appears only if the wine object already carries its short bitmap,
 * otherwise a placeholder is shown.
 */
package com.cn.galvetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cn.galvetia.R;
import com.cn.galvetia.model.ShortRedWine;
import com.cn.galvetia.util.DataTypeConversion;

import java.util.List;

/**
 * 酒庄界面的list adapter数据
 *
 */
public class WineListAdapter extends BaseAdapter {

	private Context context;

	private List<ShortRedWine> wines;

	/**
	 * 根据类型判断视图类型数的常量
	 */
	private final int TYPE_COUNT = 2;

	public WineListAdapter(Context context, List<ShortRedWine> wines) {
		this.context = context;
		this.wines = wines;
	}

	@Override
	public int getCount() {
		return wines.size();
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
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 不复用缓存的视图，每次都重新创建
		Holder holder = new Holder();
		// convertView is ignored, so every call inflates a new row and runs every findViewById
		// again.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.wine_house_list_item, null);

		// 初始化各个控件
		holder.cnNameText = (TextView) convertView
				.findViewById(R.id.cn_name);
		holder.enNameText = (TextView) convertView
				.findViewById(R.id.en_name);
		holder.yearText = (TextView) convertView.findViewById(R.id.year);
		holder.professionalText = (TextView) convertView
				.findViewById(R.id.professional_grade);
		holder.productAreaText = (TextView) convertView
				.findViewById(R.id.product_area);
		holder.priceText = (TextView) convertView.findViewById(R.id.price);
		holder.userGradeText = (TextView) convertView
				.findViewById(R.id.user_grade);
		holder.timeText = (TextView) convertView.findViewById(R.id.time);
		holder.gradeRating = (RatingBar) convertView
				.findViewById(R.id.grade_ratingbar);
		holder.wineImage = (ImageView) convertView
				.findViewById(R.id.wine_image);

		convertView.setTag(holder);

		// 获取该行对应的红酒对象
		ShortRedWine redWine = wines.get(position);
		holder.cnNameText.setText(redWine.getCnName());
		holder.enNameText.setText(redWine.getEnName());
		holder.gradeRating.setRating(DataTypeConversion.string2Float(redWine
				.getExpertGrade()));
		holder.priceText.setText(redWine.getPrice());
		holder.productAreaText.setText(redWine.getCountry());
		// A missing year and a year holding the literal text "null" both hide the year field. For
		// example, a wine whose year is "null" shows no year at all rather than the word null.
		if (redWine.getYear() == null || "null".equals(redWine.getYear())) {
			holder.yearText.setVisibility(View.GONE);
		} else {
			holder.yearText.setVisibility(View.VISIBLE);
			holder.yearText.setText(redWine.getYear());
		}
		// Only a bitmap already loaded into the wine object is shown. Nothing here fetches one, so
		// a wine without it keeps the placeholder until the list is rebound after its bitmap is
		// set.
		if (redWine.getmShortBitmap() != null) {
			holder.wineImage.setImageBitmap(redWine.getmShortBitmap());
		} else {
			holder.wineImage.setImageResource(R.drawable.not_have_pic);
		}
		return convertView;
	}

	/**
	 * 列表项的缓存类
	 */
	class Holder {
		TextView cnNameText;// 中文名
		TextView enNameText;// 英文名
		TextView yearText;// 年份
		TextView professionalText;// 专业评分
		TextView productAreaText;// 产区
		TextView priceText;// 价格
		TextView userGradeText;// 用户打分
		TextView timeText;// 时间
		RatingBar gradeRating;// 专家评分
		ImageView wineImage;// 图片
	}
}
