/*
 * Shows the comments on one wine inside a pull-to-refresh scroll view, and lets a logged-in user
 * praise the wine, rate it and post one comment. onCreateView must run initData, initView and
 * setView in that order. initData reads the session id, starts the first page fetch and loads the
 * user from the local database. initView places the reused comment view in the scroll view.
 * setView wires the listeners. Async tasks reply through handler, which parses the JSON into
 * comments and praises and rebuilds the list adapter. Pulling asks for the next page of five, and
 * the keyword screens return phrases that are spliced into the comment text.
 */
package com.cn.galvetia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.cn.galvetia.R;
import com.cn.galvetia.activity.CommentChooseKeywordActivity;
import com.cn.galvetia.activity.CommentWineBodyKeyWordActivity;
import com.cn.galvetia.activity.LoginActivity;
import com.cn.galvetia.adapter.CommentAdapter;
import com.cn.galvetia.aynctask.ProtocolAsyncTask;
import com.cn.galvetia.aynctask.comment.CommitCommentTask;
import com.cn.galvetia.aynctask.comment.CommitWinePraiseTask;
import com.cn.galvetia.aynctask.comment.GetCommentDataTask;
import com.cn.galvetia.model.Comment;
import com.cn.galvetia.model.Praise;
import com.cn.galvetia.model.User;
import com.cn.galvetia.protocol.HomeCancelPriaseProtocol;
import com.cn.galvetia.protocol.ProtocolResult;
import com.cn.galvetia.sqlite.DBManager;
import com.cn.galvetia.util.DeviceUtil;
import com.cn.galvetia.util.JsonUtil;
import com.cn.galvetia.util.Utility;
import com.cn.galvetia.util.ViewUtil;
import com.cn.galvetia.view.pull_to_refresh.lib.PullToRefreshBase;
import com.cn.galvetia.view.pull_to_refresh.lib.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@SuppressLint("ValidFragment")
public class CommentFragment extends Fragment implements View.OnClickListener {
	/**
	 * These codes are the msg.what values that the tasks report to handler, whose switch picks the
	 * branch from them.
	 */
	public static final int COMMIT_WINE_PRAISE_HANDLER_WHAT = 1;
	public static final int COMMIT_COMMENT_WHAT = 2;
	public static final int GET_COMMENTS_WHAT = 3;

	/**
	 * This root view is returned from onCreateView and kept across view recreation, so it is
	 * detached from any old parent before it is reused.
	 */
	private View pullToRefreshLayoutView;
	/** 点赞按钮 */
	private CheckBox praiseButton;
	/** 评论 */
	private EditText commentEdit;
	/** 取消 */
	private Button cancelButton;
	/** 提交评论 */
	private Button commitCommentButton;
	/** 评论列表 */
	private ListView commentList;
	/** 我的评分条 */
	private RatingBar myGradeBar;

	/** 嗅嗅看按钮 */
	private Button smellButton;
	/** 酒体颜色 */
	private Button wineColorButton;
	/** 酒体 */
	private Button wineBodyButton;
	private ScrollView mScrollView;
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * commentView is inflated once per fragment instance, and initView puts it inside the
	 * refreshable scroll view.
	 */
	private View commentView;

	/**
	 * The number of comments held here drives paging: each full multiple of five means another
	 * page may exist.
	 */
	private List<Comment> comments;
	private String wineId;
	private User user;
	/**
	 * This list is replaced with a new one on every comments reply, and praise clicks change it
	 * locally.
	 */
	private List<Praise> praises = new ArrayList<Praise>();
	/**
	 * The session id is read from the "pinpin9" preferences; null means no logged-in user.
	 */
	private String sessionId;
	private String imei;
	/**
	 * setView copies this grade onto the rating bar, so setGrade has an effect only if it is
	 * called before the view is built.
	 */
	private float grade;
	/**
	 * When this flag is set by a pull, the next comments reply ends the refresh animation.
	 */
	private boolean isPullToRefreshing;

	public CommentFragment() {
	}

	public CommentFragment(String wineId) {
		this.wineId = wineId;
	}

	public void setGrade(float grade) {
		this.grade = grade;
	}

	/**
	 * Receives the ProtocolAsyncTask reply for a withdrawn praise; msg.obj holds a ProtocolResult
	 * whose code is compared as a string.
	 */
	private Handler cancelPariseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ProtocolResult result = (ProtocolResult) msg.obj;
				if ("0".equals(result.getCode()))
					;
				else if ("-1000".equals(result.getCode())) {

				}
			}
		}

	};
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("info", "in handler");
			// The server's answer may come after the user left the screen; a detached fragment has
			// no activity to show it in.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case GET_COMMENTS_WHAT:
				if (isPullToRefreshing) {
					mPullRefreshScrollView.onRefreshComplete();
				}
				if (msg.obj != null) {
					String result = (String) msg.obj;
					Log.i("info", "result->" + result);
					if (comments == null) {
						comments = new ArrayList<Comment>();
					}
					// comments is passed to the parser without being cleared, while praises always
					// starts empty, so only the comment list carries over between pages.
					praises = new ArrayList<Praise>();

					// code stays null when the JSON cannot be parsed, and then the view is left as
					// it was.
					String code = null;
					try {
						code = JsonUtil.parseGetCommentsJson(result, comments,
								praises, wineId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (code != null) {
						if (code.equals("0")) {
							updateCommentView();
							// 判断自己是否已经评论过了
							if (ViewUtil.isCommented(comments, user.getUserId())) {
								setCommitCommentEnabledFalse();
							}
						}
					}
				}
				break;
			case COMMIT_COMMENT_WHAT:
				if (msg.obj != null && user != null) {
					String result = (String) msg.obj;
					// Starting from "" instead of null lets a JSON failure fall through the equals
					// test below without a null check.
					String code = "";
					// This one-element array lets the parser pass back the time stamp that is
					// stored with the new local Comment.
					String[] time = { "" };
					try {
						code = JsonUtil.parseCommitCommentJson(result, time);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (code.equals("0")) {// 提交评论成功
						if (comments == null) {
							comments = new ArrayList<Comment>();
						}
						// The text is read from the edit box when the reply arrives, and the new
						// comment is put first to match the server's order.
						comments.add(0, new Comment(wineId, user.getUserName(),
								commentEdit.getText().toString(), time[0], null));
						// The server now lists it first too, so its pages move down by one. A
						// comment that now starts the next page leaves the list until a pull
						// brings that page, and the page arithmetic below holds.
						if (comments.size() > 1 && comments.size() % 5 == 1) {
							comments.remove(comments.size() - 1);
						}
						updateCommentView();

						setCommitCommentEnabledFalse();

						Toast.makeText(
								getActivity().getApplicationContext(),
								R.string.comment_successed, Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			case COMMIT_WINE_PRAISE_HANDLER_WHAT:
				// For a praise commit the reply object is the bare result code string.
				if (msg.obj != null) {
					String result = (String) msg.obj;
					if (result.equals("0")) {

					}
				}
				break;
			}
		}
	};

	/**
	 * Builds a new adapter each time instead of notifying the old one, then resizes the list so
	 * that it shows all its rows inside the outer scroll view.
	 */
	private void updateCommentView() {
		if (commentList != null) {
			if (user != null) {
				ViewUtil.updatePraiseView(praiseButton, praises,
						user.getUserId());
			}
			CommentAdapter adapter = new CommentAdapter(comments, getActivity()
					.getApplicationContext(), user, sessionId, wineId);
			commentList.setAdapter(adapter);
		}
		Utility.setListViewHeightBasedOnChildren(commentList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are inflated only on the first call; later calls reuse them and keep the comments
		// already loaded.
		if (commentView == null) {
			Log.i("info", "commentView == null");
			commentView = inflater.inflate(R.layout.comment, container, false);
		}
		if (pullToRefreshLayoutView == null) {
			pullToRefreshLayoutView = inflater.inflate(
					R.layout.pull_scrollview, container, false);
		}
		// A view can have only one parent, so the reused root is removed from its old container
		// before it is returned again.
		ViewGroup parent = (ViewGroup) pullToRefreshLayoutView.getParent();
		if (parent != null) {
			parent.removeView(pullToRefreshLayoutView);
		}
		// initData must come first: it loads user and sessionId, which setView passes into the
		// adapter.
		initData();
		initView();
		setView();
		return pullToRefreshLayoutView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Example: checked texts ["果香","花香"] become "富含果香,花香气味。", which replaces any earlier
		// 富含…气味。 phrase in the comment.
		if (requestCode == 0) {// 做完【嗅嗅看】回来
			if (resultCode == Activity.RESULT_OK) {
				List<String> checkedSmellTexts = data
						.getStringArrayListExtra("checked_texts");
				if (checkedSmellTexts != null && checkedSmellTexts.size() > 0) {
					String commentContentText = "富含";
					for (int i = 0; i < checkedSmellTexts.size(); i++) {
						String text = checkedSmellTexts.get(i);
						if (i == 0) {
							commentContentText += text;
						} else {
							commentContentText += "," + text;
						}
					}
					commentContentText += "气味。";
					setSpecialComment(commentContentText, "富含", "气味。");
				}
			}
		} else if (requestCode == 1) {// 做完【酒体】回来
			if (resultCode == Activity.RESULT_OK) {
				String wineBody = data
						.getStringExtra("wine_body");
				if (wineBody != null) {// 有返回值（即点中某一项后返回）
					// Example: a body of "饱满" becomes "酒体为饱满。", which replaces the text from 酒体为
					// to the next 。.
					wineBody = "酒体为" + wineBody + "。";
					setSpecialComment(wineBody, "酒体为", "。");
				}
			}
		}
	}

	/**
	 * If there is no session, the login screen opens and the host activity closes. Otherwise the
	 * comment list is reset and page "0" is requested.
	 */
	private void initData() {
		SharedPreferences pref = getActivity().getSharedPreferences("pinpin9",
				Context.MODE_PRIVATE);
		sessionId = pref.getString("sessionId", null);
		imei = DeviceUtil.getIMEI(getActivity().getApplicationContext());
		if (sessionId == null) {
			Intent intent = new Intent(getActivity().getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
			getActivity().finish();
		} else {
			comments = new ArrayList<Comment>();
			if (sessionId != null) {
				new GetCommentDataTask(handler, getActivity())
						.execute(sessionId, "0", wineId, "0");
			}
			// The user is loaded only once per fragment. If no row matches the session id, user
			// stays an empty User.
			if (user == null) {
				user = new User();
				// 从数据库中获取用户信息
				DBManager dbManager = new DBManager(getActivity()
						.getApplicationContext());
				Cursor cursor = dbManager.query("user", null,
						"session_id=?", new String[] { sessionId });
				if (cursor.moveToFirst()) {
					user.setDataFromCursor(cursor);
				}
				cursor.close();
				dbManager.close();
			}
		}
	}

	private void initView() {
		mPullRefreshScrollView = (PullToRefreshScrollView) pullToRefreshLayoutView
				.findViewById(R.id.pull_refresh_scrollview);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		// A ScrollView takes one direct child, and commentView may still be inside it from an
		// earlier view, so it is cleared first.
		if (mScrollView.getChildCount() > 0) {
			mScrollView.removeAllViews();
		}
		mScrollView.addView(commentView);
		commentList = (ListView) commentView.findViewById(R.id.comment_list);
		praiseButton = (CheckBox) commentView.findViewById(R.id.praise);
		commentEdit = (EditText) commentView.findViewById(R.id.comment_edit);
		cancelButton = (Button) commentView.findViewById(R.id.cancel);
		commitCommentButton = (Button) commentView.findViewById(R.id.commit);
		myGradeBar = (RatingBar) commentView.findViewById(R.id.my_grade_ratingbar);

		smellButton = (Button) commentView.findViewById(R.id.smell);
		wineColorButton = (Button) commentView.findViewById(R.id.wine_color);
		wineBodyButton = (Button) commentView.findViewById(R.id.wine_body);
	}

	private void setView() {
		mScrollView.setVerticalScrollBarEnabled(false);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						isPullToRefreshing = true;
						// Example: 10 comments means two full pages, so page "2" is requested; 7
						// comments means the last page came back short, so the refresh stops and
						// the end toast is shown.
						if (comments.size() % 5 == 0) {
							int page = comments.size() / 5;
							new GetCommentDataTask(handler, getActivity())
									.execute(sessionId, "0", wineId,
											page + "");
						} else {
							mPullRefreshScrollView.onRefreshComplete();
							Toast.makeText(
									getActivity().getApplicationContext(),
									R.string.already_to_end, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
		// The first fetch is still running here, so this adapter usually shows an empty list until
		// handler rebuilds it.
		if (comments != null) {
			CommentAdapter adapter = new CommentAdapter(comments, getActivity()
					.getApplicationContext(), user, sessionId, wineId);
			commentList.setAdapter(adapter);
		}
		Utility.setListViewHeightBasedOnChildren(commentList);
		// Each clickable view sends its clicks to onClick, which tells them apart by view id.
		praiseButton.setOnClickListener(this);
		commitCommentButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		myGradeBar.setRating(grade);
		smellButton.setOnClickListener(this);
		wineColorButton.setOnClickListener(this);
		wineBodyButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		CheckBox checkBox;
		Intent intent;
		switch (view.getId()) {
		case R.id.praise:
			// 发起点赞请求
			if (sessionId != null) {
				checkBox = (CheckBox) view;
				// A CheckBox has already toggled by the time onClick runs, so unchecked means the
				// user has just withdrawn a praise. The cancel request is sent with imei and
				// sessionId joined together.
				if (!checkBox.isChecked()) {
					ProtocolAsyncTask cancelPraiseTask = new ProtocolAsyncTask(
							new HomeCancelPriaseProtocol("0", wineId, imei
									+ sessionId), cancelPariseHandler);
					cancelPraiseTask.execute();
					// The local praise list and the label change at once, before any server reply,
					// so the count updates without a reload.
					for (int i = 0; i < praises.size(); i++) {
						Praise p = praises.get(i);
						if (p.getUserId() == user.getUserId()) {
							praises.remove(i);
						}
					}
					if (praises.size() <= 0) {
						praiseButton.setText("赞");
					} else {
						praiseButton.setText("赞(" + praises.size() + ")");
					}
				} else {// 请求点赞
					new CommitWinePraiseTask(handler, getActivity()
							.getApplicationContext()).execute(sessionId, "0",
							wineId);
					// A local Praise for this user is added with its first field null, and the
					// label shows the new count.
					Praise praise = new Praise(null, user.getUserId(),
							user.getUserName());
					praises.add(praise);
					praiseButton.setText("已赞(" + praises.size() + ")");
				}
			} else {
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.null_content_error_tip, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// Cancel closes the whole host activity, not just this fragment.
		case R.id.cancel:// 退出
			getActivity().finish();
			break;
		case R.id.smell:// 嗅嗅看
			intent = new Intent(getActivity().getApplicationContext(),
					CommentChooseKeywordActivity.class);
			// The request codes 0 and 1 used here are the ones onActivityResult matches to the
			// smell and body results.
			startActivityForResult(intent, 0);
			break;
		case R.id.wine_body:// 酒体
			intent = new Intent(getActivity().getApplicationContext(),
					CommentWineBodyKeyWordActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.commit:// 提交评论
			Animation shakeAnim = null;
			boolean isNeedToShakeAnim = false;
			// A comment is sent only with a session, non-empty text and a rating above zero; the
			// break then leaves the switch. Otherwise the first failing check, text before rating,
			// is shaken and explained.
			if (sessionId != null) {
				// 如果评论不为空
				if (commentEdit.getText().toString() != null
						&& commentEdit.getText().toString().length() > 0) {
					if (myGradeBar.getRating() > 0) {
						Log.i("info", "开始提交评论");
						// The rating goes to the server as its float text, for example 3.5 becomes
						// "3.5".
						new CommitCommentTask(handler, getActivity()
								.getApplicationContext()).execute(sessionId,
								"0", wineId, commentEdit.getText().toString(),
								myGradeBar.getRating() + "");
						break;
					}
				}
				if (commentEdit.getText() == null
						|| commentEdit.getText().length() <= 0) {// 评价为空
					if (!isNeedToShakeAnim) {
						isNeedToShakeAnim = true;
						shakeAnim = AnimationUtils.loadAnimation(getActivity()
								.getApplicationContext(), R.anim.shake);
					}
					commentEdit.startAnimation(shakeAnim);
					Toast.makeText(getActivity().getApplicationContext(),
							"亲，好歹说两句！", Toast.LENGTH_SHORT).show();
				} else if (myGradeBar.getRating() <= 0) {// 评分为空
					if (!isNeedToShakeAnim) {
						isNeedToShakeAnim = true;
						shakeAnim = AnimationUtils.loadAnimation(getActivity()
								.getApplicationContext(), R.anim.shake);
					}
					myGradeBar.startAnimation(shakeAnim);
					Toast.makeText(getActivity().getApplicationContext(),
							"赏个分呗，亲", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	/**
	 * 设置特定评论上去
	 * @param commentContentText
	 * @param startStr
	 * @param endStr
	 */
	private void setSpecialComment(String commentContentText, String startStr,
			String endStr) {
		// Finds startStr and then the first endStr after it. If either is missing, the phrase is
		// appended. Example: "好喝。富含果香气味。" with "富含花香气味。" gives start 3 and end 10, so the span
		// "富含果香气味。" is replaced.
		String commentStr = commentEdit.getText().toString();
		int startIndex = commentStr.indexOf(startStr);
		int endIndex = commentStr.indexOf(endStr, startIndex) + endStr.length();
		if (startIndex < 0 || endIndex <= 0 || startIndex >= endIndex) {// 没有包含开头结尾，那么直接在后面补上
			commentEdit.setText(commentStr + commentContentText);
		} else {// 包含需要替换的部分
			String oldComment = commentStr.substring(startIndex, endIndex);
			// String.replace swaps every copy of the old span in the text, not only the one found
			// at startIndex.
			commentStr = commentStr.replace(oldComment, commentContentText);
			commentEdit.setText(commentStr);
		}
	}

	/**
	 * 禁用评论部分
	 */
	private void setCommitCommentEnabledFalse() {
		// Runs after a successful commit or when the server list already shows this user's
		// comment; it locks the edit box with the already-commented text and stops the buttons
		// from taking focus or clicks.
		ViewUtil.closeEdittText(commentEdit,
				getString(R.string.you_already_commented));
		commitCommentButton.setFocusable(false);
		commitCommentButton.setFocusableInTouchMode(false);
		commitCommentButton.setEnabled(false);
		smellButton.setFocusable(false);
		smellButton.setFocusableInTouchMode(false);
		smellButton.setEnabled(false);
		wineBodyButton.setFocusable(false);
		wineBodyButton.setFocusableInTouchMode(false);
		wineBodyButton.setEnabled(false);
		wineColorButton.setFocusable(false);
		wineColorButton.setFocusableInTouchMode(false);
		wineColorButton.setEnabled(false);
		myGradeBar.setFocusable(false);
		myGradeBar.setFocusableInTouchMode(false);
	}

}
