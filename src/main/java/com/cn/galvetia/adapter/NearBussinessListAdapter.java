/*
 * Fills rows of a nearby-business list from BussinessBaseInfo entries, one entry per row in list
 * order. Each row shows the image or a placeholder, the name, the grade as stars and as text, the
 * distance from the location given to the constructor, and the comment and commodity counts. Row
 * views are inflated once and reused through a Holder kept in the view tag.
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
import com.cn.galvetia.model.BussinessBaseInfo;
import com.cn.galvetia.model.Location;
import com.cn.galvetia.util.Utility;

import java.util.List;

public class NearBussinessListAdapter extends BaseAdapter {
	private Context context;
	private List<BussinessBaseInfo> bussinesses;
	/**
	 * Reference point for every distance shown. No setter exists, so it stays fixed for the
	 * adapter's lifetime.
	 */
	private Location myLocation;

	public NearBussinessListAdapter(Context context,
			List<BussinessBaseInfo> bussinesses, Location myLocation) {
		this.context = context;
		this.bussinesses = bussinesses;
		this.myLocation = myLocation;
	}

	@Override
	public int getCount() {
		return bussinesses.size();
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
			contentView = LayoutInflater.from(context).inflate(
					R.layout.near_bussiness_list_item, null);
			Holder holder = new Holder();
			holder.bussinessCommentCount = (TextView) contentView
					.findViewById(R.id.comment_count);
			holder.bussinessCommodityCount = (TextView) contentView
					.findViewById(R.id.commodity_count);
			holder.bussinessDistance = (TextView) contentView
					.findViewById(R.id.distance);
			holder.bussinessGrade = (TextView) contentView
					.findViewById(R.id.bussiness_grade);
			holder.bussinessGradeRating = (RatingBar) contentView
					.findViewById(R.id.bussiness_grade_ratingbar);
			holder.bussinessImage = (ImageView) contentView
					.findViewById(R.id.bussiness_image);
			holder.bussinessName = (TextView) contentView.findViewById(R.id.bussiness_name);
			contentView.setTag(holder);
		}
		Holder holder = (Holder) contentView.getTag();
		BussinessBaseInfo bussiness = bussinesses.get(position);
		// Entries without a bitmap get the not_have_pic drawable, which also clears any picture
		// left on a recycled row.
		if (bussiness.getImage() == null) {
			holder.bussinessImage.setImageResource(R.drawable.not_have_pic);
		} else {
			holder.bussinessImage.setImageBitmap(bussiness.getImage());
		}
		holder.bussinessName.setText(bussiness.getBussinessName());
		holder.bussinessGradeRating.setRating(bussiness.getGrade());
		// Appending an empty string turns the grade into text, so setText receives a string and
		// not an int resource id.
		holder.bussinessGrade.setText(bussiness.getGrade()+"");
		// The Utility.Distance result is divided by 1000.0 and cast to int, which truncates: 2750
		// becomes 2, and anything under 1000 shows 0 km.
		int distance = (int) (Utility.Distance(this.myLocation, bussiness.getBussinessLocation()) / 1000.0);
		holder.bussinessDistance.setText(context.getString(R.string.distance)
				+ " " + distance + "km");
		// Each count is followed directly by the unit string and then a noun string, with no
		// spaces between them.
		holder.bussinessCommentCount.setText(bussiness.getCommentCount()
				+ context.getString(R.string.individual_unit)
				+ context.getString(R.string.comment));
		holder.bussinessCommodityCount.setText(bussiness.getCommodityCount()
				+ context.getString(R.string.individual_unit)
				+ context.getString(R.string.commodity));
		return contentView;
	}

	private class Holder {
		TextView bussinessName;
		ImageView bussinessImage;
		RatingBar bussinessGradeRating;
		TextView bussinessGrade;
		TextView bussinessDistance;
		TextView bussinessCommodityCount;
		TextView bussinessCommentCount;
	}
}
