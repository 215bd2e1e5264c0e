/*
 * Lets the user type a code by hand and opens WineContentActivity with it; the overridden
 * TitleActivity hooks supply the layout, find the input box and set up the two title bar buttons,
 * which both route to onClick.
 */
package com.cn.galvetia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cn.galvetia.R;

/**
 * 手动输入二维码
 *
 */
public class InputBarcodeActivity extends TitleActivity implements View.OnClickListener {
    private EditText mInputBarcodeEditText;
    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_input_barcode);
    }
    @Override
    protected void initView() {
        super.initView();
        mInputBarcodeEditText = (EditText)findViewById(R.id.input_barcode);
    }
    
    @Override
    protected void setTitle() {
        super.setTitle();
        getLeftButton().setImageResource(R.drawable.back_button_press);
        getRightButton().setImageResource(R.drawable.input_barcode_press);
        getTitleTextView().setText(R.string.input_by_hand);
        getLeftButton().setOnClickListener(this);
        getRightButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_button:
            finish();
            break;

        // The typed text is passed as the qr_code extra as it stands, even when empty; finish
        // removes this screen so Back from the result screen skips it.
        case R.id.right_button: 
            Intent intent = new Intent(getApplicationContext(),WineContentActivity.class);
            intent.putExtra("qr_code", mInputBarcodeEditText.getText().toString());
            startActivity(intent);
            finish();
            break;
        default:
            break;
        }
    }
}
