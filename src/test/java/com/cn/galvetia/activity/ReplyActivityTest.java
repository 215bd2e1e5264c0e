/*
 * Checks the reply screen of a comment. It shows the comment it was opened for, and it sends a
 * reply that appears at once and is kept by the server. It also toasts the server's answer after
 * the screen has been destroyed. Each test stops the server and logs in before it runs, and stops
 * the server again afterwards. Both tests reach the screen through replyScreen, which opens wine
 * 1001's comments and taps the reply link of the first row.
 */
package com.cn.galvetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;

/** The reply screen of a comment, opened from the comment list. */
@RunWith(RobolectricTestRunner.class)
public class ReplyActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.stopServer();
		TestSupport.logIn("demo", "demo123");
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stopServer();
	}

	/** Wine 1001's comment screen, then the reply button of its only comment (lily's). */
	private ReplyActivity openReplies() throws Exception {
		return TestSupport.open(replyScreen());
	}

	private static Intent replyScreen() throws Exception {
		CommentActivity comments = CommentActivityTest.openComments("1001");
		ListView list = comments.findViewById(R.id.comment_list);
		// Row 0 is wine 1001's only comment. The started intent is returned unopened so a test can
		// build the screen with its own controller.
		list.getChildAt(0).findViewById(R.id.reply_text).performClick();
		return TestSupport.nextStarted();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCommentSendsAReplyAndTheServerKeepsIt() throws Exception {
		ReplyActivity r = openReplies();
		View screen = r.getWindow().getDecorView();
		assertEquals("莉莉", text(screen, R.id.user_name));
		assertEquals("果香浓郁，单宁柔顺，回味很长。", text(screen, R.id.comment_content));
		ListView replies = r.findViewById(R.id.reply_list);
		// The comment has no replies yet, and the input row stays hidden until the reply button is
		// pressed.
		assertEquals(0, replies.getAdapter().getCount());

		View input = r.findViewById(R.id.commit_reply_layout);
		assertEquals(View.GONE, input.getVisibility());
		r.findViewById(R.id.reply_button).performClick();
		assertEquals(View.VISIBLE, input.getVisibility());
		((EditText) r.findViewById(R.id.reply_content_edit)).setText("同意，很柔顺");
		r.findViewById(R.id.commit_reply_button).performClick();
		// The list already counts the reply right after the click, and the server's success toast
		// follows.
		assertEquals(1, replies.getAdapter().getCount());
		TestSupport.until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stored comments are searched as raw JSON text, so the reply must carry the logged-in
		// user's name and then the typed content, in that key order.
		assertTrue(CommentActivityTest.comments("1001")
				.contains("\"userName\":\"小王\",\"content\":\"同意，很柔顺\""));

		// opened again, the reply comes from the server
		ReplyActivity again = openReplies();
		ListView list = again.findViewById(R.id.reply_list);
		assertEquals(1, list.getAdapter().getCount());
		// getView with no view to reuse builds the row straight from the adapter, so the check
		// does not depend on the list having laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小王", text(row, R.id.user_name));
		assertEquals("同意，很柔顺", text(row, R.id.reply_content_edit));
	}

	@Test
	public void aReplyThatComesAfterTheScreenIsLeftIsStillToasted() throws Exception {
		// The screen gets its own controller so it can be paused, stopped and destroyed inside
		// whileServerWaits, before the reply's answer comes back.
		ActivityController<ReplyActivity> left = Robolectric.buildActivity(ReplyActivity.class, replyScreen()).setup()
				.visible();
		TestSupport.whileServerWaits(() -> {
			((EditText) left.get().findViewById(R.id.reply_content_edit)).setText("同意");
			left.get().findViewById(R.id.commit_reply_button).performClick();
			left.pause().stop().destroy();
		});
		// The answer arrives after the screen is destroyed, and the success toast must still
		// appear.
		TestSupport.until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
