/*
 * Exercises the comment screen against the running server. Before each test the demo user is
 * logged in, and the server is stopped before and after so each test works against a freshly
 * started one. Helpers open the wine screen and press its comment button, query the server
 * directly over HTTP to see what it stored, register other users to add comments, and feed made-up
 * touch events to pull the list or tap a keyword box. The tests cover praising the wine and a
 * comment, building a comment from keyword screens, paging five at a time by pulling, the
 * one-comment-per-user rule, and the checks for empty text and a missing grade.
 */
package com.cn.galvetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;
import com.cn.galvetia.model.Comment;
import com.cn.galvetia.util.Util;
import com.cn.galvetia.view.ChooseCheckBox;

/** Comments on a wine, opened from the wine screen. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	@Before
	public void setUp() throws Exception {
		// Stopping first means the server() call inside logIn starts a new server, so comments and
		// praises from an earlier test are gone.
		TestSupport.stopServer();
		TestSupport.logIn("demo", "demo123");
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stopServer();
	}

	/** The wine screen's comment button, then the comment screen with its first page loaded. */
	static CommentActivity openComments(String wineId) throws Exception {
		CommentActivity a = TestSupport.open(commentScreen(wineId));
		// The screen shows a dialog while its first page loads; the dialog closing marks the page
		// as arrived.
		TestSupport.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	/** What the wine screen's comment button starts. */
	static Intent commentScreen(String wineId) throws Exception {
		Intent wine = new Intent(RuntimeEnvironment.getApplication(), WineContentActivity.class)
				.putExtra("isWineId", true).putExtra("id", wineId);
		Activity wineScreen = TestSupport.open(wine);
		// Waits until the name field has been filled from the server before the screen is used.
		TestSupport.until(() -> ((TextView) wineScreen.findViewById(R.id.cn_name)).length() > 0);
		// Discards one pending start request, so the request read after the click belongs to the
		// comment button.
		TestSupport.nextStarted();
		wineScreen.findViewById(R.id.comment_button).performClick();
		Intent comments = TestSupport.nextStarted();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		return comments;
	}

	/** What the server answers at /app/path; a form makes it a POST. */
	static String server(String path, String... form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8081/app/" + path).openConnection();
		// Writing a body makes HttpURLConnection send a POST; without a body the request is a GET.
		if (form.length > 0) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(form[0].getBytes(StandardCharsets.UTF_8));
		}
		// Reads the whole answer as UTF-8 text; an error status makes getInputStream throw, which
		// fails the test.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The server's first page of comments on the wine. */
	static String comments(String wineId) throws Exception {
		return server("comment/0/" + wineId + "/5/0/");
	}

	/** Another user registers and comments on the wine, from another phone. */
	static void commentAs(String name, String wineId, String content) throws Exception {
		// Registers through the server's form directly, with a fixed password and an email built
		// from the name.
		String user = server("register", "loginName=" + name + "&password=pw1234&email=" + name + "@x.example&sessionId=p");
		// A regex pulls the sessionId value out of the JSON answer, and the same leading letter
		// the registration sent is put in front. For example, an answer holding "sessionId":"abc"
		// gives pabc.
		String session = "p" + user.replaceAll(".*\"sessionId\":\"(\\w+)\".*", "$1");
		// The content is URL-encoded so the Chinese text survives the form body; the grade is
		// always 3.
		server("comment/0/" + wineId + "/", "grade=3&sessionId=" + session + "&content=" + URLEncoder.encode(content, "UTF-8"));
	}

	static String content(ListView list, int position) {
		// Builds the row view fresh from the adapter instead of reading an on-screen child, so
		// rows outside the laid-out part can be checked too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.comment_content)).getText()
				.toString();
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		// The events are: down near the top, a 50 px move to start the drag, a move to 690 px
		// below the start, and release there. Coordinates are relative to the view.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 60, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 700, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart, short enough to count as a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void praiseWriteWithKeywordsPraiseACommentAndReply() throws Exception {
		CommentActivity a = openComments("1001");
		CheckBox praise = a.findViewById(R.id.praise);
		// The server's data already holds this user's praise of wine 1001, so the box starts
		// praised with a count of one.
		assertEquals("已赞(1)", praise.getText().toString());
		praise.performClick();
		// Un-praising is checked on the server: no praise object is left in the first page's JSON.
		TestSupport.until(() -> !comments("1001").contains("\"praises\":[{"));
		assertEquals("赞", praise.getText().toString());
		praise.performClick();
		TestSupport.until(() -> comments("1001").contains("\"praises\":[{\"userId\":1"));

		// smell and body keyword screens fill the text
		a.findViewById(R.id.smell).performClick();
		Intent smell = TestSupport.nextStarted();
		Activity smellScreen = TestSupport.open(smell);
		ViewGroup fruit = smellScreen.findViewById(R.id.fruit_key_word);
		View first = ((ViewGroup) fruit.getChildAt(0)).getChildAt(0);
		assertEquals(View.GONE, first.findViewById(ChooseCheckBox.CHECKED_BACKGROUND_IMAGE_VIEW_ID).getVisibility());
		tap(first); // checked and unchecked again: not in the text
		tap(first);
		tap(((ViewGroup) fruit.getChildAt(0)).getChildAt(1));
		smellScreen.findViewById(R.id.right_button).performClick();
		// Robolectric does not pass results between these activities by itself. The smell screen's
		// result is handed to the comment screen by hand, with the same intent that started it.
		shadowOf(a).receiveResult(smell, shadowOf(smellScreen).getResultCode(), shadowOf(smellScreen).getResultIntent());
		a.findViewById(R.id.wine_body).performClick();
		Intent body = TestSupport.nextStarted();
		Activity bodyScreen = TestSupport.open(body);
		bodyScreen.findViewById(R.id.heavy_wine_body).performClick();
		shadowOf(a).receiveResult(body, shadowOf(bodyScreen).getResultCode(), shadowOf(bodyScreen).getResultIntent());
		EditText edit = a.findViewById(R.id.comment_edit);
		// Each keyword screen adds one sentence, in the order the screens were visited.
		assertEquals("富含樱桃气味。酒体为饱满。", edit.getText().toString());

		edit.append("好喝");
		((RatingBar) a.findViewById(R.id.my_grade_ratingbar)).setRating(4);
		a.findViewById(R.id.commit).performClick();
		ListView list = a.findViewById(R.id.comment_list);
		// The new comment joins the one already on the page, so the list reaches two.
		TestSupport.until(() -> list.getAdapter().getCount() == 2);
		assertTrue(comments("1001").contains("\"content\":\"富含樱桃气味。酒体为饱满。好喝\",\"grade\":\"4.0\""));
		assertEquals("富含樱桃气味。酒体为饱满。好喝", content(list, 0));
		// After a successful commit the button stays disabled, which matches the
		// one-comment-per-user rule.
		assertFalse(a.findViewById(R.id.commit).isEnabled());

		// praise lily's comment (floor 1), then reply to it
		View row = list.getChildAt(1);
		row.findViewById(R.id.praise).performClick();
		// A comment's praises appear in the JSON as a list of ids.
		TestSupport.until(() -> comments("1001").contains("\"praises\":[1]"));
		row.findViewById(R.id.reply_text).performClick();
		Intent reply = TestSupport.nextStarted();
		assertEquals(ReplyActivity.class.getName(), reply.getComponent().getClassName());
		// The reply screen receives the whole Comment as a serializable extra, and floor 1 shows
		// it is the clicked one.
		assertEquals(1, ((Comment) reply.getSerializableExtra(Util.COMMENTS_KEY)).getFloor());
	}

	@Test
	public void commentsComeInPagesOfFiveAndAPullAsksForTheNext() throws Exception {
		for (int i = 1; i <= 7; i++) {
			// Seven comments from seven newly registered users, posted in order so the seventh is
			// the newest.
			commentAs("pager" + i, "1003", "第" + i + "条");
		}
		CommentActivity a = openComments("1003");
		ListView list = a.findViewById(R.id.comment_list);
		assertEquals(5, list.getAdapter().getCount());
		// Newest first: the first page holds comments 7 down to 3.
		assertEquals("第7条", content(list, 0));
		pull(a.findViewById(R.id.pull_refresh_scrollview));
		// The pull loads the second page, comments 2 and 1, added below the first.
		TestSupport.until(() -> list.getAdapter().getCount() == 7);
		assertEquals("第1条", content(list, 6));
		pull(a.findViewById(R.id.pull_refresh_scrollview));
		// With all seven loaded, a third pull brings a toast, and after time passes the count is
		// still 7.
		assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
		TestSupport.settle(300);
		assertEquals(7, list.getAdapter().getCount());
	}

	@Test
	public void aCommittedCommentKeepsTheNextPageComing() throws Exception {
		// Six comments: page one holds comments 6 to 2, and page two holds only comment 1.
		for (int i = 1; i <= 6; i++) {
			commentAs("pager" + i, "1003", "第" + i + "条");
		}
		CommentActivity a = openComments("1003");
		ListView list = a.findViewById(R.id.comment_list);
		((EditText) a.findViewById(R.id.comment_edit)).setText("好喝");
		((RatingBar) a.findViewById(R.id.my_grade_ratingbar)).setRating(4);
		a.findViewById(R.id.commit).performClick();
		TestSupport.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("好喝", content(list, 0));
		pull(a.findViewById(R.id.pull_refresh_scrollview));
		TestSupport.until(() -> list.getAdapter().getCount() == 7);
		// After the commit the list has six rows: the new comment plus 6 to 2, so the pull must
		// add only comment 1. Paging by a plain offset of 5 on the server's new list would repeat
		// comment 2 and give 8 rows.
		assertEquals("第2条", content(list, 5));
		assertEquals("第1条", content(list, 6));
	}

	@Test
	public void praiseBeforeTheFirstPageHasComeIsCounted() throws Exception {
		Intent screen = commentScreen("1002");
		// While the server is held the first page cannot arrive, so the click happens before any
		// praise state has loaded, and the count must still update at once.
		TestSupport.whileServerWaits(() -> {
			// Built without visible() and without waiting, while still inside the held block.
			CheckBox praise = Robolectric.buildActivity(CommentActivity.class, screen).setup().get()
					.findViewById(R.id.praise);
			praise.performClick();
			assertEquals("已赞(1)", praise.getText().toString());
		});
		// Once the lock is released, the praise must reach the server.
		TestSupport.until(() -> comments("1002").contains("\"praises\":[{\"userId\":1"));
	}

	@Test
	public void oneCommentAUserAndEmptyTextOrNoGradeShakes() throws Exception {
		CommentActivity own = openComments("1004");
		EditText closed = own.findViewById(R.id.comment_edit);
		// The server's data already holds this user's comment on wine 1004, so the edit box is
		// closed with this hint.
		assertEquals("您已经评论过这款酒了", closed.getHint().toString());
		assertFalse(closed.isFocusable());
		assertFalse(own.findViewById(R.id.commit).isEnabled());

		CommentActivity a = openComments("1002");
		EditText edit = a.findViewById(R.id.comment_edit);
		RatingBar grade = a.findViewById(R.id.my_grade_ratingbar);
		a.findViewById(R.id.commit).performClick();
		// Empty text is refused first, with a toast and an animation on the edit box; the grade is
		// checked only after that.
		assertEquals("亲，好歹说两句！", ShadowToast.getTextOfLatestToast());
		assertNotNull(edit.getAnimation());
		edit.setText("不错");
		a.findViewById(R.id.commit).performClick();
		assertEquals("赏个分呗，亲", ShadowToast.getTextOfLatestToast());
		assertNotNull(grade.getAnimation());
		// After a short wait the server still has no comments on 1002, so neither refused commit
		// was sent.
		TestSupport.settle(300);
		assertTrue(comments("1002").contains("\"comments\":[]"));
	}

	@Test
	public void praiseStateComesFromTheServerAndAPraisedCommentStaysPraised() throws Exception {
		CommentActivity a = openComments("1006");
		// In the server's data, nothing on wine 1006 is praised by this user yet.
		assertFalse(((CheckBox) a.findViewById(R.id.praise)).isChecked());
		CheckBox comment = ((ListView) a.findViewById(R.id.comment_list)).getChildAt(0).findViewById(R.id.praise);
		assertEquals("赞", comment.getText().toString());
		comment.performClick();
		// The row's label is awaited because the change arrives asynchronously.
		TestSupport.until(() -> "已赞(1)".equals(comment.getText().toString()));

		// A new screen must read the praised state back from the server, since it shares no state
		// with the earlier screen.
		CommentActivity again = openComments("1006");
		CheckBox praised = ((ListView) again.findViewById(R.id.comment_list)).getChildAt(0).findViewById(R.id.praise);
		assertEquals("已赞(1)", praised.getText().toString());
		praised.performClick();
		// A second praise is refused on the screen, and the server still holds a single praise.
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
		assertTrue(comments("1006").contains("\"praises\":[1]"));
	}
}
