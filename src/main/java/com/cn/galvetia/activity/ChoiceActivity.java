/*
 * Shows a ChoiceFragment for the RedID list passed in the reds extra, under a title bar whose left
 * button closes the screen. initData must fill redIds before initFragment runs, since the fragment
 * receives the list in its constructor.
 */
package com.cn.galvetia.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cn.galvetia.R;
import com.cn.galvetia.fragment.ChoiceFragment;
import com.cn.galvetia.model.RedID;

import java.util.List;

public class ChoiceActivity extends TitleActivity implements View.OnClickListener {

	private ChoiceFragment choiceFragment;
	private FragmentManager mFragmentManager;
	private List<RedID> redIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initFragment();
	}
	
	@Override
	protected void initData() {
		// Unchecked cast of the serializable extra; if the extra is absent, redIds is null and
		// that null goes to the fragment.
		redIds = (List<RedID>) getIntent().getSerializableExtra("reds");
	}
	
	@Override
	protected void setTitle() {
		// The base title setup runs first, then the back icon, title text and click listener are
		// applied on top of it.
		super.setTitle();
		getLeftButton().setImageResource(R.drawable.back_button_press);
		getTitleTextView().setText(R.string.continue_choice);
		getLeftButton().setOnClickListener(this);
	}
	
	private void initFragment() {
		choiceFragment = new ChoiceFragment(redIds);
		mFragmentManager = getSupportFragmentManager();

		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		mFragmentTransaction.add(R.id.fragment_main, choiceFragment);
		mFragmentTransaction.commit();
	}
	
	
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.child_activity_main);
	}
	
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
	
}
