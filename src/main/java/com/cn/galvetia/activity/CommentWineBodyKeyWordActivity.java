/*
 * Offers three wine-body choices, light, medium and heavy, as buttons. Tapping one returns that
 * button's label to the caller as the wine_body extra with RESULT_OK and closes the screen. The
 * left title button closes without setting a result, so the caller gets the default canceled
 * result.
 */
package com.cn.galvetia.activity;

import android.view.View;
import android.widget.Button;

import com.cn.galvetia.R;

public class CommentWineBodyKeyWordActivity extends TitleActivity implements
		View.OnClickListener{

	private Button lightButton;
	private Button mediumButton;
	private Button heavyButton;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.light_wine_body:
			// The label is put as a CharSequence on the launching intent, which is then returned
			// as the result data.
			getIntent().putExtra("wine_body", lightButton.getText());
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.medium_wine_body:
			getIntent().putExtra("wine_body", mediumButton.getText());
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.heavy_wine_body:
			getIntent().putExtra("wine_body", heavyButton.getText());
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		default:
			break;
		}
	}

	

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.comment_choose_wine_body);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		lightButton = (Button) findViewById(R.id.light_wine_body);
		mediumButton = (Button) findViewById(R.id.medium_wine_body);
		heavyButton = (Button) findViewById(R.id.heavy_wine_body);
		
	}

	@Override
	protected void setView() {
		lightButton.setOnClickListener(this);
		mediumButton.setOnClickListener(this);
		heavyButton.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		getTitleTextView().setText("选择酒体");
		getLeftButton().setImageResource(R.drawable.back_button_press);
		getLeftButton().setOnClickListener(this);
	}

}
