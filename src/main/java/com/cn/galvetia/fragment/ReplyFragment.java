/*
 * Shows one comment with its replies and lets the signed-in user post a reply to it. onCreateView
 * reads the session id from SharedPreferences, loads the matching user from the local user table,
 * takes the comment from the activity intent's "comments" extra, and fills the header and the
 * reply list. Posting sends a CommitReplyPostProtocol through ProtocolAsyncTask and at once adds a
 * local Reply to the list the adapter shows; commitReplyHandler only reports the server's answer
 * by toast.
 */
package com.cn.galvetia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.galvetia.R;
import com.cn.galvetia.adapter.ReplyListAdapter;
import com.cn.galvetia.aynctask.ProtocolAsyncTask;
import com.cn.galvetia.model.Comment;
import com.cn.galvetia.model.Reply;
import com.cn.galvetia.model.User;
import com.cn.galvetia.protocol.CommitReplyPostProtocol;
import com.cn.galvetia.protocol.ProtocolResult;
import com.cn.galvetia.sqlite.DBManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 显示评论回复列表， 并提供了评论的操作按钮
 * 
 */
@SuppressLint("ValidFragment")
public class ReplyFragment extends Fragment implements View.OnClickListener {
	// 整个View
	private View replyView;
	// 用户头像
	private ImageView userIcImage;
	// 用户名称
	private TextView userNameText;
	// 评论时间
	private TextView timeText;
	// 评论内容
	private TextView commentText;
	// 评论回复列表
	private ListView replyList;
	// 编辑回复评论的RadioButton
	private RadioButton replyButton;
	// 回复输入框Layout
	private RelativeLayout replyLayout;
	// 输入回复内容Edit
	private EditText replyContentEdit;
	// 提交回复按钮
	private Button commitReplyButton;
	
	/**
	 * Looks up the same id as replyContentEdit, so both fields refer to one EditText.
	 */
	private EditText replyEdit;

	/**
	 * Set by the constructor, but initData replaces it with the intent's comment.
	 */
	private Comment comment;
	private String wineID;// 被评论的葡萄酒ID
	private String sessionId;// 保存在SharedPreferences中的session_id
	/**
	 * Loaded once per fragment instance; if no row matches the session id it stays an empty User.
	 */
	private User user;// 当前登录用户
	/**
	 * The same list object as the comment's replies and the adapter's data, so adding to it and
	 * notifying the adapter shows a new reply.
	 */
	private List<Reply> relys = null;
	private ReplyListAdapter adapter = null;

	private InputMethodManager imm;
	
	/**
	 * what 1 carries a ProtocolResult. Code "0" means success and "-1000" means a network error;
	 * anything else counts as failure. Only a toast is shown, because onClick has already added
	 * the reply to the list. The toast goes through the application, because the user may have
	 * left the screen by the time the reply comes.
	 */
	private Handler commitReplyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored.
			switch (msg.what) {
			case 1:
				ProtocolResult result = (ProtocolResult) (msg.obj);
				String code = result.getCode();
				if("0".equals(code)){
					Toast.makeText(replyView.getContext().getApplicationContext(), R.string.reply_successed, Toast.LENGTH_SHORT).show();
				}else if("-1000".equals(code)){
					Toast.makeText(replyView.getContext().getApplicationContext(), R.string.net_connect_error, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(replyView.getContext().getApplicationContext(), R.string.reply_failed, Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
		}
	};

	public ReplyFragment() {
	}

	public ReplyFragment(Comment comment) {
		super();
		this.comment = comment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused; a view with an old parent is detached before being
		// returned again.
		if (replyView == null)
			replyView = inflater.inflate(R.layout.reply, container, false);

		ViewGroup parent = (ViewGroup) replyView.getParent();

		if (parent != null) {

			parent.removeView(replyView);
		}

		initData();
		initView();
		setView();
		
		return replyView;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The keyboard is hidden when the screen stops, so it does not stay up on the next screen.
		if(imm != null){
			imm.hideSoftInputFromWindow(replyContentEdit.getWindowToken(), 0);
		}
	}

	/**
	 * 获取到传送过来的数据
	 */
	private void initData() {

		sessionId = (getActivity().getSharedPreferences(
				"pinpin9",
				Context.MODE_PRIVATE)).getString(
				"sessionId", null);

		// When several rows match only the first one is read.
		if (user == null) {
			user = new User();
			DBManager dbManager = new DBManager(getActivity()
					.getApplicationContext());

			Cursor cursor = dbManager.query("user",
					null, "session_id=?",
					new String[] { sessionId });
			if (cursor.moveToFirst()) {
				user.setDataFromCursor(cursor);
			}
			cursor.close();
			dbManager.close();
		}
		// 获取到葡萄酒的id
		wineID = getActivity().getIntent().getStringExtra("id");
		// 获取到评论（它下面的回复集合也有）
		comment = (Comment) getActivity().getIntent().getSerializableExtra(
				"comments");
		// The intent must carry a comment. A missing reply list is replaced by an empty one and
		// set back on the comment, so relys and the adapter share one list.
		relys = comment.getReplys();
		
		if (relys == null) {
			relys = new ArrayList<Reply>();
			comment.setReplys(relys);
		}
	}

	private void initView() {

		userIcImage = (ImageView) replyView.findViewById(R.id.user_ic);
		userNameText = (TextView) replyView.findViewById(R.id.user_name);
		timeText = (TextView) replyView.findViewById(R.id.time);
		commentText = (TextView) replyView.findViewById(R.id.comment_content);
		replyList = (ListView) replyView.findViewById(R.id.reply_list);
		replyButton = (RadioButton) replyView.findViewById(R.id.reply_button);
		replyLayout = (RelativeLayout) replyView
				.findViewById(R.id.commit_reply_layout);
		replyContentEdit = (EditText) replyView
				.findViewById(R.id.reply_content_edit);
		commitReplyButton = (Button) replyView
				.findViewById(R.id.commit_reply_button);
		replyEdit = (EditText) replyView.findViewById(R.id.reply_content_edit);
		
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * 设置该页面显示的内容及事件
	 */
	private void setView() {
		if (comment != null) {
			// 设置用户名称
			userNameText.setText(comment.getUserName());
			// 设置评论的时间
			timeText.setText(comment.getTime());
			// 设置评论的内容
			commentText.setText(comment.getContent());

			// comment.getReplys() here is the list initData made sure exists, the same one relys
			// holds.
			adapter = new ReplyListAdapter(getActivity()
					.getApplicationContext(), comment.getReplys());

			replyList.setAdapter(adapter);
		}
		// 为回复按钮添加点击事件
		commitReplyButton.setOnClickListener(this);
		replyButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_reply_button:
			// The reply is addressed to the comment's floor and author and carries the session id;
			// the result comes back to commitReplyHandler as what 1.
			new ProtocolAsyncTask(
					new CommitReplyPostProtocol(0, wineID, comment.getFloor(),
							replyEdit.getText().toString(),
							comment.getUserName(), comment.getUserId(),
							sessionId, getActivity().getApplicationContext()),
							commitReplyHandler).execute();

			// Month, day, 24-hour hour and minute in local time, with no year.
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");

			String timesStr = sdf.format(new Date(System.currentTimeMillis()));

			// The current user is the author and the comment's author the target; the text is read
			// again here, so this must come before the field is cleared below.
			Reply reply = new Reply(user.getUserId(), user.getUserName(), replyEdit
					.getText().toString(), timesStr, comment.getUserId(),
					comment.getUserName());

			// Added locally whatever the server answers; a failed post stays in the list until the
			// screen is rebuilt from the intent.
			relys.add(reply);

			adapter.notifyDataSetChanged();
			replyEdit.setText("");
			
			//隐藏键盘
			if(imm != null){
				imm.hideSoftInputFromWindow(replyContentEdit.getWindowToken(), 0);
			}
			
			break;
		case R.id.reply_button:
			// Making the field focusable and focused first lets the forced keyboard attach to it.
			replyContentEdit.setFocusableInTouchMode(true);
			replyContentEdit.setFocusable(true);
			replyContentEdit.requestFocus();
			
			// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as the commit
			// handler and onStop do.
			imm.showSoftInput(replyContentEdit, InputMethodManager.SHOW_FORCED);
			replyLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	
}
