/*
 * Builds keyword check boxes, one for each entry of texts, each with the icon at the same index of
 * bitmapResuces, and collects the keywords the user checks. Each bind sets the text, the icon and
 * a new change listener for that position, and the listener adds or removes the keyword in
 * checkedTexts. getCheckedTexts returns that same list, so callers see later changes.
 */
package com.cn.galvetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.cn.galvetia.R;
import com.cn.galvetia.imp.OnCheckedChangeListener;
import com.cn.galvetia.view.ChooseCheckBox;

import java.util.ArrayList;
import java.util.List;

public class CommentChooseKeywordAdapter extends BaseAdapter {
	private Context context;
	private String[] texts;
	/**
	 * Must be at least as long as texts: getCount uses texts.length, so a shorter array throws
	 * ArrayIndexOutOfBoundsException on bind.
	 */
	private int[] bitmapResuces;

	private List<String> checkedTexts;// 选中的keyword

	public CommentChooseKeywordAdapter(Context context,
			String[] texts, int[] bitmapResuces) {
		super();
		this.context = context;
		this.texts = texts;
		this.bitmapResuces = bitmapResuces;

		checkedTexts = new ArrayList<String>();
	}

	public List<String> getCheckedTexts() {
		return checkedTexts;
	}

	@Override
	public int getCount() {
		return texts.length;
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
			// Views are built in code rather than inflated; the selected-state drawable and
			// wrap-content size are set once here and kept when the view is reused.
			con = new ChooseCheckBox(context);
			((ChooseCheckBox) con)
					.setStatusBitmapResources(R.drawable.image_selected);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			con.setLayoutParams(layoutParams);
		}
		((ChooseCheckBox) con).setText(texts[position]);
		((ChooseCheckBox) con).setBitmapResources(bitmapResuces[position]);
		((ChooseCheckBox) con)
				.setOnCheckedChangerListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(ChooseCheckBox chooseCheckBox,
							int id) {
						// A change to checked adds the keyword and a change to unchecked removes it,
						// so each checked keyword is listed once.
						if (chooseCheckBox.isChecked()) {
							if (checkedTexts == null) {
								checkedTexts = new ArrayList<String>();
							}
							checkedTexts.add(texts[position]);
						} else if (checkedTexts != null) {
							// remove(Object) drops one equal string, matching the single add made
							// when the box was checked.
							checkedTexts.remove(texts[position]);
						}
					}
				});

		return con;
	}
}
