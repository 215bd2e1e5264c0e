/*
 * Shows a fixed about-me screen: two string resources are loaded, wrapped as two HTML paragraphs
 * and rendered in one text view. The left title button closes the screen. setView reads fields
 * filled by initData and initView, so both must have run before it.
 */
package com.cn.galvetia.activity;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cn.galvetia.R;

public class AboutMeActivity extends TitleActivity implements
		View.OnClickListener {

	private TextView mAboutMeTextView;

	private String mAboutMeContentPart1;
	private String mAboutMeContentPart2;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_about_me);
	}

	@Override
	protected void initData() {
		mAboutMeContentPart1 = getString(R.string.about_me_content_part1);
		mAboutMeContentPart2 = getString(R.string.about_me_content_part2);
	}

	@Override
	protected void initView() {
		mAboutMeTextView = (TextView) findViewById(R.id.about_me_content);
	}

	@Override
	protected void setTitle() {
		getLeftButton().setImageResource(R.drawable.back_button_press);
		getLeftButton().setOnClickListener(this);
		getTitleTextView().setText(R.string.about_me);
	}

	@Override
	protected void setView() {
		// Each part becomes its own paragraph, led by two full-width spaces as a first-line
		// indent; Html.fromHtml turns the markup into styled text.
		String showContentPart = "<p>　　" + mAboutMeContentPart1
				+ "</p><p>　　" + mAboutMeContentPart2 + "</p>";
		mAboutMeTextView.setText(Html.fromHtml(showContentPart));
	}
	
}
