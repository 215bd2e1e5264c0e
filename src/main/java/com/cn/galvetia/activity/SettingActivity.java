/*
 * Settings screen that reports the size of the folder at Util.APP_BASE_PATH, opens the feedback
 * and about screens, and uses three dialogs: a version notice, a logout confirmation and cache
 * clearing. One onClick handles both the row layouts and the buttons inflated into the dialog
 * views, told apart by view id. The size is measured once in initData and shown in setView;
 * confirming the clear starts deletion in a DeleteFileTask and sets the shown size to 0 at once.
 * Confirming logout removes the stored session id and closes the screen.
 */
package com.cn.galvetia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.galvetia.R;
import com.cn.galvetia.aynctask.DeleteFileTask;
import com.cn.galvetia.util.FileUtil;
import com.cn.galvetia.util.Util;

import java.io.File;

public class SettingActivity extends TitleActivity implements View.OnClickListener {
	// 意见反馈
	private RelativeLayout mFeedbackLayout;
	// 关于我们
	private RelativeLayout mAboutMeLayout;
	// 版本更新
	private RelativeLayout mVersionUpdateLayout;
	// 退出登录
	private RelativeLayout mUserExitLayout;
	// 版本更新提示
	private View mVersionUpdateView;
	// 退出登陆提示
	private View mUserLogoutView;
	// 清除缓存提示
	private View mClearCacheView;
	// 版本更新提示Dialog
	private AlertDialog mVersionUpdateDialog;
	// 退出登陆提示
	private AlertDialog mUserLogoutDialog;
	// 清除缓存提示
	private AlertDialog mClearCacheDialog;
	// 我知道了---版本更新
	private Button mDialogIknowButton;
	// 确定---退出登陆
	private Button mDialogUserLogoutOkButton;
	// 取消---退出登陆
	private Button mDialogUserLogoutCancelButton;
	// 取消---清除缓存
	private Button mDialogClearCacheCancelButton;
	// 确定---清除缓存
	private Button mDialogClearCacheOkButton;
	// 清除缓存提示
	private TextView mDialogClearCacheTipTextView;
	// 缓存大小
	private TextView mCacheSizeTextView;
	// 清理缓存
	private RelativeLayout mClearCacheLayout;
	// 缓存大小数据
	private long mCacheSize;

	@Override
	public void onClick(View view) {
		// Dialog buttons reach this method because setView registers this activity on them as well
		// as on the rows; any id not listed falls to default and does nothing.
		switch (view.getId()) {
		case R.id.feedback_layout:
			Intent feedbackIntent = new Intent(getApplicationContext(),FeedBackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.about_me_layout:
			Intent aboutMeInent = new Intent(getApplicationContext(),AboutMeActivity.class);
			startActivity(aboutMeInent);
			break;
		case R.id.version_update_layout:
			// The version dialog only shows a notice and is closed by its I_know_newest button.
			mVersionUpdateDialog.show();
			break;
		case R.id.user_logout_layout:
			mUserLogoutDialog.show();
			break;
		case R.id.I_know_newest:
			if (mVersionUpdateDialog != null && mVersionUpdateDialog.isShowing()) {
				mVersionUpdateDialog.dismiss();
			}
			break;
		case R.id.ok_logout_user:
			// logOut runs first, so the session id is removed before the screen closes.
			logOut();
			finish();
			break;
		case R.id.cancel_logout_user:
			if (mUserLogoutDialog != null && mUserLogoutDialog.isShowing()) {
				mUserLogoutDialog.dismiss();
			}
			break;
		case R.id.clear_cache_layout:
			// The prompt text is rebuilt from mCacheSize on each open, so after a clear it
			// reflects the size set to 0.
			mDialogClearCacheTipTextView.setText("确定清楚" + FileUtil.addUnitForFileSize(mCacheSize) + "缓存?");
			mClearCacheDialog.show();
			break;
		case R.id.cancel_clear_cache:
			if (mClearCacheDialog != null && mClearCacheDialog.isShowing()) {
				mClearCacheDialog.dismiss();
			}
			break;
		case R.id.ok_clear_cache:
			File file = new File(Util.APP_BASE_PATH);
			// Deletion runs as an AsyncTask, so the files may still exist when the next lines run.
			new DeleteFileTask(this).execute(file);
			// The shown size is set to 0 without measuring the folder again and without waiting
			// for DeleteFileTask to end.
			mCacheSize = 0;
			mCacheSizeTextView.setText(FileUtil.addUnitForFileSize(mCacheSize));
			if (mClearCacheDialog != null && mClearCacheDialog.isShowing()) {
				mClearCacheDialog.dismiss();
			}
			break;
		case R.id.left_button:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void initData() {
		File file = new File(Util.APP_BASE_PATH);
		// Measured once here; the value is not refreshed while the screen stays open and is only
		// reset to 0 after a clear.
		mCacheSize = FileUtil.getFileSizes(file);
	}

	@Override
	protected void initView() {
		// 意见反馈
		mFeedbackLayout = (RelativeLayout) findViewById(R.id.feedback_layout);
		// 关于我们
		mAboutMeLayout = (RelativeLayout) findViewById(R.id.about_me_layout);
		// 版本更新
		mVersionUpdateLayout = (RelativeLayout) findViewById(R.id.version_update_layout);
		// 退出登陆
		mUserExitLayout = (RelativeLayout) findViewById(R.id.user_logout_layout);
		// 缓存大小
		mCacheSizeTextView = (TextView) findViewById(R.id.cache_size);
		// 清理缓存
		mClearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache_layout);
		//版本更新提示View
		mVersionUpdateView = getLayoutInflater().inflate(R.layout.diaog_version_update,null);
		//我知道了---版本更新
		mDialogIknowButton = (Button) mVersionUpdateView.findViewById(R.id.I_know_newest);
		// Each dialog wraps its own inflated view in the m_dialog style; the buttons inside were
		// found just before, and setView gives them their listeners.
		mVersionUpdateDialog = new AlertDialog.Builder(this, R.style.m_dialog).setView(mVersionUpdateView).create();
		//退出登陆
		mUserLogoutView = getLayoutInflater().inflate(R.layout.diaog_user_logout, null);
		//确定
		mDialogUserLogoutOkButton = (Button) mUserLogoutView.findViewById(R.id.ok_logout_user);
		mDialogUserLogoutCancelButton = (Button) mUserLogoutView.findViewById(R.id.cancel_logout_user);
		mUserLogoutDialog = new AlertDialog.Builder(this, R.style.m_dialog).setView(mUserLogoutView).create();
		//清除缓存
		mClearCacheView = getLayoutInflater().inflate(R.layout.diaog_clear_cache, null);
		//清除缓存提示
		mDialogClearCacheTipTextView = (TextView) mClearCacheView.findViewById(R.id.clear_info);
		mDialogClearCacheCancelButton = (Button) mClearCacheView.findViewById(R.id.cancel_clear_cache);
		mDialogClearCacheOkButton = (Button) mClearCacheView.findViewById(R.id.ok_clear_cache);
		mClearCacheDialog = new AlertDialog.Builder(this,R.style.m_dialog).setView(mClearCacheView).create();
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		getLeftButton().setImageResource(R.drawable.back_button_press);
		getLeftButton().setOnClickListener(this);
		getTitleTextView().setText(R.string.system_setting);
	}

	@Override
	protected void setView() {
		// 意见反馈
		mFeedbackLayout.setOnClickListener(this);
		// 关于我们
		mAboutMeLayout.setOnClickListener(this);
		// 版本更新
		mVersionUpdateLayout.setOnClickListener(this);
		// 退出登陆
		mUserExitLayout.setOnClickListener(this);
		//版本更新---我知道了
		mDialogIknowButton.setOnClickListener(this);
		//确定
		mDialogUserLogoutOkButton.setOnClickListener(this);
		//取消
		mDialogUserLogoutCancelButton.setOnClickListener(this);
		//清除缓存
		mClearCacheLayout.setOnClickListener(this);
		//缓存大小
		mCacheSizeTextView.setText(FileUtil.addUnitForFileSize(mCacheSize));
		//确定缓存
		mDialogClearCacheOkButton.setOnClickListener(this);
		mDialogClearCacheCancelButton.setOnClickListener(this);
	}
	
	//退出登陆
	private void logOut() {
		// Opens the private preferences file "pinpin9" and removes only the sessionId key; other
		// saved values stay.
		SharedPreferences sp = getSharedPreferences("pinpin9", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("sessionId");
		// commit writes the change synchronously, before finish runs in onClick.
		editor.commit();
	}
}
