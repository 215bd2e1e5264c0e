/*
 * Shows a grid of food names, each with a picture chosen by comparing the name against localized
 * string resources. Rows reuse inflated views through a Holder kept in the view's tag.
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

import java.util.List;

public class FoodCollocationAdapter extends BaseAdapter {
	private Context context;
	private List<String> foods;

	public FoodCollocationAdapter(Context context, List<String> foods) {
		super();
		this.context = context;
		this.foods = foods;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return foods == null ? 0 : foods.size();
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
	public View getView(final int position, View con, ViewGroup group) {
		if (con == null) {
			Holder holder = new Holder();
			con = LayoutInflater.from(context).inflate(
					R.layout.food_collocation_grid_item, null);
			holder.foodImage = (ImageView) con.findViewById(R.id.food_image);
			holder.foodText = (TextView) con.findViewById(R.id.food_text);
			con.setTag(holder);
		}
		Holder holder = (Holder) con.getTag();
		// The food name must not be null, because equals is called on it below.
		String food = foods.get(position);
		holder.foodText.setText(food);
		// The name must equal the resource text in the current locale. For example, a name equal
		// to R.string.pizza gets the pizza drawable, while any unmatched name falls through to the
		// beef image in the final else.
		if (food.equals(context.getString(R.string.beef))) {
			holder.foodImage.setImageResource(R.drawable.beef);
		} else if (food.equals(context.getString(R.string.seafood))) {
			holder.foodImage.setImageResource(R.drawable.seafood);
		} else if (food.equals(context.getString(R.string.barbecue))) {
			holder.foodImage.setImageResource(R.drawable.barbecue);
		} else if (food.equals(context.getString(R.string.pizza))) {
			holder.foodImage.setImageResource(R.drawable.pizza);
		} else if (food.equals(context.getString(R.string.pork))) {
			holder.foodImage.setImageResource(R.drawable.pork);
		} else {
			holder.foodImage.setImageResource(R.drawable.beef);
		}
		return con;
	}

	/**
	 * Caches the two child views of an inflated cell.
	 */
	class Holder {
		ImageView foodImage;
		TextView foodText;
	}
}
