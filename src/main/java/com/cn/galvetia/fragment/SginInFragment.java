/*
 * A sign-up form screen that checks four inputs (email, account, password and its confirmation)
 * and starts a SginTask with them. The view is inflated once and reused, its widgets are looked
 * up, and listeners are attached. Each field is checked against its regex when it loses focus, and
 * the result is kept in a boolean flag and shown in the field's tip text. The touch handler moves
 * focus to the touched view, so leaving a field is what triggers its check. A click on the button
 * reads the flags rather than checking the fields again.
 */
package com.cn.galvetia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.galvetia.R;
import com.cn.galvetia.aynctask.sgin.SginTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SginInFragment extends Fragment implements View.OnClickListener,
		View.OnFocusChangeListener ,View.OnTouchListener {
	/**
	 * Inflated once and kept for the fragment's lifetime, so the typed text survives when the view
	 * is created again.
	 */
	private View sginInView;
	
	/** 电子邮件输入框 ***/
	private EditText emailEdit;
	/** 提示信息 **/
	private TextView emailTipText;
	/** 密码输入框 **/
	private EditText passwordEdit;
	/** 提示信息 **/
	private TextView passwordTipText;
	/** 确认密码 **/
	private EditText surePasswordEdit;
	/** 提示信息 **/
	private TextView surePasswordTipText;
	/** 账号输入框 ***/
	private EditText loginNameEdit;
	/** 提示信息 ***/
	private TextView accountTipText;
	/** 注册按钮 ***/
	private Button sginInButton;
	
	/** 邮件验证正则表达式 ***/
	private final String EMAIL_MATH = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
	/** 密码验证正则表达式 **/
	private final String PASSWORD_MATH = "[a-z0-9A-Z]{6,14}";
	/** 账号验证正则表达式 **/
	private final String ACCOUNT_MATH = "[a-z0-9A-Z]+";
	
	/** 邮件验证成功 **/
	private boolean isEmailCorrect = false;
	/** 密码验证成功 **/
	private boolean isPasswordCorrect = false;
	/** 确认密码成功 **/
	private boolean isSurePasswordCorrect = false;
	/** 账号验证成功 **/
	private boolean isAccountCorrect = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with attachToRoot false leaves attaching to the container to the fragment
		// manager.
		if(sginInView==null){
			 sginInView = inflater.inflate(R.layout.sign_in,container,false);
		}
		// A cached view may still be attached to its old container, and returning it without
		// detaching would fail when it is added again.
		ViewGroup parent = (ViewGroup)sginInView.getParent();
		if(parent!=null){
			parent.removeView(sginInView);
		}
		// initView must run before setView, because setView uses the fields that initView assigns;
		// both run again on every onCreateView, even for a cached view.
		initView();
		setView();
		return sginInView;
	}
	
	//初始化组件
	private void initView(){
		emailEdit = (EditText) sginInView.findViewById(R.id.email_edit);
		emailTipText = (TextView) sginInView.findViewById(R.id.email_tip);
		passwordEdit = (EditText) sginInView.findViewById(R.id.password_edit);
		passwordTipText = (TextView) sginInView.findViewById(R.id.password_tip);
		surePasswordEdit = (EditText) sginInView.findViewById(R.id.sure_password_edit);
		surePasswordTipText = (TextView) sginInView.findViewById(R.id.sure_password_tip);
		loginNameEdit = (EditText) sginInView.findViewById(R.id.account_edit);
		accountTipText = (TextView) sginInView.findViewById(R.id.account_tip);
		sginInButton = (Button) sginInView.findViewById(R.id.sgin_in_button);
	}
	
	/**
	 * 为组件添加监听器
	 */
	private void setView(){
		sginInButton.setOnClickListener(this);
		// On touch-down the button and root view take focus, so the field being edited loses focus
		// and is checked before the click arrives on touch-up.
		sginInButton.setOnTouchListener(this);
		sginInView.setOnTouchListener(this);
		emailEdit.setOnFocusChangeListener(this);
		loginNameEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);
		surePasswordEdit.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sgin_in_button:
			Log.i("info", "onClick");
			if (isAccountCorrect && isEmailCorrect && isPasswordCorrect
					&& isSurePasswordCorrect && passwordEdit.getText().toString()
							.equals(surePasswordEdit.getText().toString())) {
				// Each flag is set only when its field loses focus. A field that never had and
				// lost focus keeps false, so the form is rejected until every field has been left
				// once. The two passwords are compared again, as the password may have changed
				// after the confirm field was left.
				new SginTask(this).execute(loginNameEdit.getText().toString(),
						passwordEdit.getText().toString(), emailEdit.getText()
								.toString());
			} else {
				// The application context is used for the toast rather than the activity.
				Toast.makeText(getActivity().getApplicationContext(),
						getString(R.string.sgin_in_error_tip),
						Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Focus gain is ignored; only leaving a field re-checks it.
		if (!hasFocus) {
			switch (view.getId()) {
			case R.id.email_edit:
				isEmailCorrect = matcherEdit(EMAIL_MATH, emailEdit);
				if (!isEmailCorrect) {
					emailTipText.setText(getString(R.string.email_error_tip));
				} else {
					// Setting null clears a tip left by an earlier failed check.
					emailTipText.setText(null);
				}
				break;
			case R.id.account_edit:
				// One or more letters or digits; an empty field or one with a space or underscore
				// fails.
				isAccountCorrect = matcherEdit(ACCOUNT_MATH, loginNameEdit);
				if (!isAccountCorrect) {
					accountTipText.setText(getString(R.string.account_error_tip));
				} else {
					accountTipText.setText(null);
				}
				break;
			case R.id.password_edit:
				// For example "abc12" (5 characters) fails, and "abc123" passes.
				isPasswordCorrect = matcherEdit(PASSWORD_MATH, passwordEdit);
				if (!isPasswordCorrect) {
					passwordTipText.setText(getString(R.string.password_error_tip));
				} else {
					passwordTipText.setText(null);
				}
				break;
			// Compares the two texts as they were when the confirm field lost focus. Editing the
			// password afterwards does not update this flag until the confirm field loses focus
			// again; onClick compares them once more.
			case R.id.sure_password_edit:
				isSurePasswordCorrect = passwordEdit
						.getText()
						.toString()
						.equals(surePasswordEdit.getText().toString());
				if (!isSurePasswordCorrect) {
					surePasswordTipText
							.setText(getString(R.string.password_not_same));
				} else {
					surePasswordTipText.setText(null);
				}

				break;

			default:
				break;
			}
		}

	}

	/**
	 * 对输入内容进行正则表达式匹配
	 * @param matchStr
	 * 匹配的正则表达式
	 * @param editText
	 * 需要进行验证的EditText控件
	 */
	private boolean matcherEdit(String matchStr, EditText editText) {
		// Stays false when the pattern throws, so a failed check counts as invalid input.
		boolean matches = false;
		if (editText.getText().toString() != null) {
			try {
				// The pattern is compiled again on every call.
				Pattern pattern = Pattern.compile(matchStr);
				Matcher matcher = pattern.matcher(editText.getText()
						.toString());
				// matches() needs the whole text to match, so a 15-character password fails
				// PASSWORD_MATH even though that pattern has no anchors.
				matches = matcher.matches();
			} catch (Exception e) {

			}
		}
		return matches;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Makes the touched view focusable first, because a plain layout or button would otherwise
		// not take focus from the edit field.
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus(); 
		// Returning false leaves the event unconsumed, so the button's onClick still fires.
		return false;
	}
	
}
