/*
 * Login screen that fills the account and password fields from the "pinpin9" preferences. The
 * login button saves or clears those remembered values, then runs LoginTask with the typed
 * credentials. The register button swaps in SginInFragment with a back-stack entry, and the
 * Tencent button starts the Tencent SDK login when no session is valid. The view is inflated once
 * and reused, and the Tencent instance is recreated on every onCreateView.
 */
package com.cn.galvetia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cn.galvetia.R;
import com.cn.galvetia.auth.tencent.listener.BaseUiListener;
import com.cn.galvetia.aynctask.login_out.LoginTask;
import com.cn.galvetia.util.FragmentUtil;
import com.cn.galvetia.util.Util;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

@SuppressLint("ValidFragment") 
public class LoginFragment extends Fragment implements View.OnClickListener {
	
	private View loginView;
	
	private EditText userNameEdit;
	private EditText passwordEdit;
	private Button loginButton;
	private Button sginInButton;
	private CheckBox mRemenberPasswordCheckBox;
	
	private ImageButton tencentLoginButton;
	
	// tencent
	private Tencent mTencent;
	// sina
	/** 微博 Web 授权类，提供登陆等功能  */
    private SsoHandler mSsoHandler;
	
	/**
	 * Public no-argument constructor; the framework calls it when it re-instantiates the fragment.
	 */
	public LoginFragment(){
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the shared login flag whenever the fragment is created, so only a change made
		// after this point can trigger the check in onCreateView.
		Util.isLogin = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If the flag is true when the view is built, the fragment asks FragmentUtil to finish it,
		// but the view is still inflated and returned.
		if(Util.isLogin){
			FragmentUtil.finishFragment(getFragmentManager(), this);
		}
		
		if (loginView == null) {
			loginView = inflater.inflate(R.layout.login, container,
					false);
		}
		// Detaches the reused view from any previous parent, since a view can be attached to only
		// one.
		ViewGroup parent = (ViewGroup) loginView.getParent();
		if (parent != null) {
			parent.removeView(loginView);
		} 
		initAuth();
		initView();
		setView();		
		return loginView;
	}
	
	private void initAuth(){
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID",getActivity().
				getApplicationContext());
	}
	
	private void initView(){
		loginButton = (Button)loginView.findViewById(R.id.login);
		tencentLoginButton = (ImageButton)loginView.findViewById(R.id.tencent_login);
		sginInButton = (Button)loginView.findViewById(R.id.register);
		
		userNameEdit = (EditText)loginView.findViewById(R.id.account);
		passwordEdit = (EditText)loginView.findViewById(R.id.password);
		
		mRemenberPasswordCheckBox = (CheckBox)loginView.findViewById(R.id.remenber_password);
	}
	
	private void setView(){
		loginButton.setOnClickListener(this);
		tencentLoginButton.setOnClickListener(this);
		sginInButton.setOnClickListener(this);
		
		SharedPreferences sp = getActivity().getSharedPreferences("pinpin9",
				Context.MODE_PRIVATE);
		// Missing keys yield null or false, which leaves the fields empty and the box unchecked.
		userNameEdit.setText(sp.getString("loginName", null));
		passwordEdit.setText(sp.getString("password", null));
		mRemenberPasswordCheckBox.setChecked(sp.getBoolean("isRemenberPassword", false));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login:
			SharedPreferences sp = getActivity().getSharedPreferences("pinpin9",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Credentials are saved or removed before the login attempt, whatever its outcome;
			// commit writes synchronously.
			if(mRemenberPasswordCheckBox.isChecked()){
				editor.putString("password", passwordEdit.getText().toString());
				editor.putString("loginName", userNameEdit.getText().toString());
				editor.putBoolean("isRemenberPassword", true);
				editor.commit();
			}else{
				editor.remove("password");
				editor.remove("loginName");
				editor.remove("isRemenberPassword");
				editor.commit();
			}
			login();
			break;
			
		case R.id.register:
			SginInFragment sginInFragment = new SginInFragment();
			FragmentUtil.updateFragment(sginInFragment, getFragmentManager(), R.id.fragment_main, true);
			break;
		case R.id.tencent_login:
			tencentLogin();
			break;
			
		default:
			break;
		}
		
	}
	
	public void login(){
		LoginTask loginTask = new LoginTask(getActivity());
		loginTask.execute(userNameEdit.getText().toString(),
				passwordEdit.getText().toString());
	}
	
	public void tencentLogin(){
		// Does nothing while the Tencent session is still valid; otherwise starts the login flow
		// with the requested scopes and reports to BaseUiListener.
		if (!mTencent.isSessionValid()){
			IUiListener listener = new BaseUiListener(getActivity().getApplicationContext(),mTencent);
			String scope = "get_simple_userinfo,add_topic";
	        mTencent.login(getActivity(), scope, listener);
        }
	}
}
