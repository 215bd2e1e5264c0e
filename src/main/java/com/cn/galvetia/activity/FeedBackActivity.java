/*
 * Collects free-text feedback and submits it through a FeedbackProtocol run by a
 * ProtocolAsyncTask, whose result comes back on feedbackHandler. initData finds the user id by
 * looking up the session id stored in shared preferences in the local user table. Leaving with
 * text in the field, by the back key or the left button, first asks for confirmation through
 * exitDialog. Leaving with an empty field closes the screen at once.
 */
package com.cn.galvetia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cn.galvetia.R;
import com.cn.galvetia.aynctask.ProtocolAsyncTask;
import com.cn.galvetia.protocol.FeedbackProtocol;
import com.cn.galvetia.protocol.ProtocolResult;
import com.cn.galvetia.sqlite.DBManager;

public class FeedBackActivity extends TitleActivity implements View.OnClickListener,
		DialogInterface.OnClickListener {

	private Button commintFeedbackButton;
	private EditText feedbackContentEditText;
	/**
	 * Sent as the user id when no session is stored or no user row matches the stored session.
	 */
	private String userid = "-1";
	private AlertDialog exitDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_feedback:
			// Only non-empty text is submitted; an empty field shows a toast asking for some
			// feedback instead.
			if (feedbackContentEditText.getText().toString() != null
					&& feedbackContentEditText.getText().toString().length() > 0) {
				ProtocolAsyncTask tasker = new ProtocolAsyncTask(
						new FeedbackProtocol(feedbackContentEditText.getText()
								.toString(), userid), feedbackHandler);
				addTasker(tasker);
				tasker.execute();
			} else {
				Toast.makeText(getApplicationContext(), "请给些意见再提交，谢谢！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.left_button:
			if (feedbackContentEditText.getText().toString() != null
					&& feedbackContentEditText.getText().toString().length() > 0) {
				exitDialog.show();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the neutral (OK) button closes the screen. The negative (cancel) button falls to
		// default, so the dialog closes and the typed text stays on the form.
		switch (which) {
		case DialogInterface.BUTTON_NEUTRAL:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (feedbackContentEditText.getText().toString() != null
					&& feedbackContentEditText.getText().toString().length() > 0) {
				exitDialog.show();
			} else {
				finish();
			}
			// Back is fully handled here so the dialog is not closed by the default back handling
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void initData() {
		// Without a stored sessionId the user id stays -1. Otherwise the first user row whose
		// session_id matches supplies user_id, and if no row matches, the id keeps its -1 default.
		SharedPreferences sp = getSharedPreferences("pinpin9",
				Context.MODE_PRIVATE);
		String sessionid = sp.getString("sessionId", null);
		if (sessionid == null) {
			userid = "-1";
		} else {
			DBManager mdbManager = new DBManager(getApplicationContext());
			Cursor cursor = mdbManager.query("user", new String[] { "user_id" },
					"session_id=?", new String[] { sessionid });
			if (cursor.moveToFirst()) {
				userid = cursor.getString(cursor.getColumnIndex("user_id"));
				Log.i("info", "userid-->" + userid);
			}
			// The cursor and the database are closed here whether or not a row was found.
			cursor.close();
			mdbManager.close();
		}
	}

	@Override
	protected void initView() {
		commintFeedbackButton = (Button) findViewById(R.id.commit_feedback);
		feedbackContentEditText = (EditText) findViewById(R.id.feedback_content);

		// Built once here and reused by both exit paths; both of its buttons report to this
		// activity's DialogInterface onClick.
		exitDialog = new AlertDialog.Builder(FeedBackActivity.this)
				.setTitle(android.R.string.dialog_alert_title)
				.setMessage("确定放弃提交反馈意见？")
				.setNegativeButton(android.R.string.cancel, this)
				.setNeutralButton(android.R.string.ok, this)
				.create();
	}

	@Override
	protected void setTitle() {
		getLeftButton().setImageResource(R.drawable.back_button_press);
		getTitleTextView().setText(R.string.feedback);
		getLeftButton().setOnClickListener(this);

	}

	@Override
	protected void setView() {
		commintFeedbackButton.setOnClickListener(this);
	}

	/**
	 * Receives the task's result: only messages with what equal to 1 are handled, and their obj is
	 * read as a ProtocolResult. Code -1000 shows the network-error string, and 0 shows success and
	 * closes the screen. Any other code shows a failure toast and keeps the form open.
	 */
	private Handler feedbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				ProtocolResult protocolResult = (ProtocolResult) msg.obj;
				if ("-1000".equals(protocolResult.getCode())) {
					Toast.makeText(getApplicationContext(),
							R.string.net_connect_error, Toast.LENGTH_SHORT)
							.show();
				} else if ("0".equals(protocolResult.getCode())) {
					Toast.makeText(getApplicationContext(), "提交成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "提交失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

}
