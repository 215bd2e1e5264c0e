/*
 * Lets the user pick aroma keywords from six categories: fruit, animal, plant, mineral, oak and
 * other. Each category is shown in its own MySudokuView through a CommentChooseKeywordAdapter
 * built from a string array resource and a list of drawable ids. The right title button gathers
 * the checked texts of all six adapters into one list and returns it to the caller as the
 * checked_texts extra with RESULT_OK. The left button closes without setting a result. initData
 * fills the arrays, initView finds the views, setView creates the adapters, and setCheckedTexts
 * reads those adapters.
 */
package com.cn.galvetia.activity;

import android.content.Intent;
import android.view.View;

import com.cn.galvetia.R;
import com.cn.galvetia.adapter.CommentChooseKeywordAdapter;
import com.cn.galvetia.view.MySudokuView;

import java.util.ArrayList;

public class CommentChooseKeywordActivity extends TitleActivity implements View.OnClickListener{

	private MySudokuView fruitSudokuView;
	private MySudokuView animalSudokuView;
	private MySudokuView plantSudokuView;
	private MySudokuView mineralSudokuView;
	private MySudokuView oakSudokuView;
	private MySudokuView otherSudokuView;
	
	private String[] fruitTexts;
	private String[] animalTexts;
	private String[] plantTexts;
	private String[] mineralTexts;
	private String[] oakTexts;
	private String[] otherTexts;
	
	private int[] fruitBitmapResuces;
	private int[] animalBitmapResuces;
	private int[] plantBitmapResuces;
	private int[] mineralBitmapResuces;
	private int[] oakBitmapResuces;
	private int[] otherBitmapResuces;
	
	private CommentChooseKeywordAdapter fruitAdapter;
	private CommentChooseKeywordAdapter animalAdapter;
	private CommentChooseKeywordAdapter plantAdapter;
	private CommentChooseKeywordAdapter mineralAapter;
	private CommentChooseKeywordAdapter oakAapter;
	private CommentChooseKeywordAdapter otherAapter;
	
	/**
	 * Collects the checked keywords of all categories in one list, which is sent back as the
	 * result.
	 */
	private ArrayList<String> checkedTexts;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		// The list is put on the intent that started this screen, and setResult followed by finish
		// delivers it to the caller.
		case R.id.right_button:
			setCheckedTexts();
			Intent intent = getIntent();
			intent.putStringArrayListExtra("checked_texts", checkedTexts);
			setResult(RESULT_OK, intent);
			finish();
		default:
			break;
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.comment_choose_key_word);
	}

	@Override
	protected void initData() {
		fruitTexts = getResources().getStringArray(R.array.fruit);
		// Fifteen drawable ids are handed to the fruit adapter along with the fruit string array.
		// The other categories follow the same pairing with 2, 9, 4, 3 and 8 ids.
		fruitBitmapResuces = new int[]{R.drawable.blackcurrant, R.drawable.cherry,
				R.drawable.plum, R.drawable.raisin, R.drawable.grapefruit,
				R.drawable.lemon, R.drawable.apple, R.drawable.litchi,
				R.drawable.kiwifruit, R.drawable.mango, R.drawable.pear,
				R.drawable.pineapple, R.drawable.strawberry, R.drawable.hamimelon,
				R.drawable.prune};
		
		animalTexts = getResources().getStringArray(R.array.animal);
		animalBitmapResuces = new int[]{R.drawable.leather, R.drawable.roast};
		
		plantTexts = getResources().getStringArray(R.array.plant);
		plantBitmapResuces = new int[]{R.drawable.truffe, R.drawable.berry,
				R.drawable.grass, R.drawable.vanilla, R.drawable.tobacco,
				R.drawable.flower, R.drawable.cinnamon, R.drawable.whiteflower,
				R.drawable.honey};
		
		mineralTexts = getResources().getStringArray(R.array.mineral);
		mineralBitmapResuces = new int[]{R.drawable.asphalt, R.drawable.tar,
				R.drawable.soil, R.drawable.minerals};
		
		oakTexts = getResources().getStringArray(R.array.oak);
		oakBitmapResuces = new int[]{R.drawable.cedar, R.drawable.oak, R.drawable.fir};
		
		otherTexts = getResources().getStringArray(R.array.other);
		otherBitmapResuces = new int[]{R.drawable.chocolate, R.drawable.perfume,
				R.drawable.incense, R.drawable.toast, R.drawable.caramel,
				R.drawable.coffee, R.drawable.cream, R.drawable.nut}; 
		
		checkedTexts = new ArrayList<String>();
	}

	@Override
	protected void initView() {
		fruitSudokuView = (MySudokuView) findViewById(R.id.fruit_key_word);
		animalSudokuView = (MySudokuView) findViewById(R.id.animal_key_word);
		plantSudokuView = (MySudokuView) findViewById(R.id.plant_key_word);
		mineralSudokuView = (MySudokuView) findViewById(R.id.mineral_key_word);
		oakSudokuView = (MySudokuView) findViewById(R.id.oak_key_word);
		otherSudokuView = (MySudokuView) findViewById(R.id.other_key_word);
	}

	@Override
	protected void setView() {
		// Each adapter gets the application context, not the activity, plus its own category's
		// strings and drawable ids.
		fruitAdapter = new CommentChooseKeywordAdapter(getApplicationContext(), fruitTexts, fruitBitmapResuces);
		fruitSudokuView.setAdapter(fruitAdapter);
		animalAdapter = new CommentChooseKeywordAdapter(getApplicationContext(), animalTexts, animalBitmapResuces);
		animalSudokuView.setAdapter(animalAdapter);
		plantAdapter = new CommentChooseKeywordAdapter(getApplicationContext(), plantTexts, plantBitmapResuces);
		plantSudokuView.setAdapter(plantAdapter);
		mineralAapter = new CommentChooseKeywordAdapter(getApplicationContext(), mineralTexts, mineralBitmapResuces);
		mineralSudokuView.setAdapter(mineralAapter);
		oakAapter = new CommentChooseKeywordAdapter(getApplicationContext(), oakTexts, oakBitmapResuces);
		oakSudokuView.setAdapter(oakAapter);
		otherAapter = new CommentChooseKeywordAdapter(getApplicationContext(), otherTexts, otherBitmapResuces);
		otherSudokuView.setAdapter(otherAapter);
	}

	@Override
	protected void setTitle() {
		// The title is a fixed Chinese label for choosing aromas, and the right button shows the
		// confirm icon.
		getTitleTextView().setText("选择气味");
		getRightButton().setImageResource(R.drawable.ok_normal);
		getLeftButton().setImageResource(R.drawable.back_button_press);
		getLeftButton().setOnClickListener(this);
		getRightButton().setOnClickListener(this);
	}
	
	/**
	 * Appends, without clearing, the checked texts of each non-null adapter in the order fruit,
	 * animal, plant, oak, mineral, other. So oak entries come before mineral ones even though the
	 * views are set up the other way round. For example, checking one fruit keyword and one oak
	 * keyword gives a two-element list with the fruit keyword first. The adapters are assigned
	 * only in setView, so before that nothing is added.
	 */
	private void setCheckedTexts() {
		if (checkedTexts == null) {
			checkedTexts = new ArrayList<String>();
		}
		if (fruitAdapter != null) {
			for (String text: fruitAdapter.getCheckedTexts()) {
				checkedTexts.add(text);
			}
		}
		if (animalAdapter != null) {
			for (String text: animalAdapter.getCheckedTexts()) {
				checkedTexts.add(text);
			}
		}
		if (plantAdapter != null) {
			for (String text: plantAdapter.getCheckedTexts()) {
				checkedTexts.add(text);
			}
		}
		if (oakAapter != null) {
			for (String text: oakAapter.getCheckedTexts()) {
				checkedTexts.add(text);
			}
		}
		if (mineralAapter != null) {
			for (String text: mineralAapter.getCheckedTexts()) {
				checkedTexts.add(text);
			}
		}
		if (otherAapter != null) {
			for (String text: otherAapter.getCheckedTexts()) {
				checkedTexts.add(text);
			}
		}
	}
	
}
