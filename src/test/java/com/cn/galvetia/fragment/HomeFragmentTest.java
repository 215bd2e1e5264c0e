/*
 * Tests the home feed list in MainActivity against the test server at a fixed local address. setUp
 * logs lily in directly over HTTP and posts eight comments, so with the seed's items the feed
 * holds eleven. The test drives the list with synthetic drag gestures to load more, reach the end
 * and pull to refresh. It then checks the row's pictures and the image browser, and the praise and
 * collect toggles, which it confirms by reading lily's activity feed from the server. It ends with
 * the comment button with and without login, and the cached first page shown after the server
 * stops. Row indexes are offset past the pull header and banner, and adapter counts also include
 * the footer.
 */
package com.cn.galvetia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;
import com.cn.galvetia.activity.CommentActivity;
import com.cn.galvetia.activity.ImageBrowseActivity;
import com.cn.galvetia.activity.LoginActivity;
import com.cn.galvetia.activity.MainActivity;
import com.cn.galvetia.util.HttpUtil;

/** The home feed. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	private static final String API = "http://127.0.0.1:8081/app/";
	private String lilySession;

	@Before
	public void setUp() throws Exception {
		TestSupport.stopServer();
		TestSupport.server(); // the seed's three feed items, and lily adds eight more
		// The session used for later requests is "t" followed by the sessionId from backData; for
		// example, "abc" gives "tabc".
		lilySession = "t" + new JSONObject(post("login", "loginName", "lily", "password", "lily123", "sessionId", "t"))
				.getJSONObject("backData").getString("sessionId");
		for (int i = 1; i <= 8; i++) {
			// Each comment targets wine 1002 with grade 4.5, so the feed grows by eight.
			post("comment/0/1002", "sessionId", lilySession, "content", "note " + i, "grade", "4.5");
		}
	}

	@Test
	public void feedRefreshLoadRowsAndCache() throws Exception {
		TestSupport.logIn("demo", "demo123");
		final ListView list = (ListView) Robolectric.buildActivity(MainActivity.class).setup().visible().get()
				.findViewById(R.id.home_list);
		// The first page holds ten items, one fewer than the server now has.
		waitRows(list, 10);

		// load more at the end (pages of 10), then "already at the end"
		drag(list, 100, 10); // from the banner: the list sees where the finger went down
		// Upward drags are repeated, up to twenty, until the adapter reaches fourteen entries
		// (eleven items plus header, banner and footer); waitRows then checks the count is exactly
		// that.
		for (int i = 0; i < 20 && list.getAdapter().getCount() < 11 + 3; i++) {
			drag(list, 300, 20);
		}
		waitRows(list, 11);
		ShadowToast.reset();
		// Up to five more drags, stopping at the first toast; the only toast accepted is the
		// end-of-list text.
		for (int i = 0; i < 5 && ShadowToast.getTextOfLatestToast() == null; i++) {
			drag(list, 300, 20);
		}
		assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());

		// The list is scrolled to the top before the pull, since a pull only refreshes from the
		// first row.
		list.setSelection(0);
		TestSupport.settle(100);
		// lily comments on wine 1003 before the pull, so the refresh must bring this new item to
		// the top, making twelve items.
		post("comment/0/1003", "sessionId", lilySession, "content", "pulled in", "grade", "4.0");
		drag(list, 40, 400); // pull down and let go
		waitRows(list, 12);
		View top = row(list, 0);
		assertEquals("莉莉", text(top, R.id.user_name));
		assertEquals("pulled in", text(top, R.id.comment_text));
		// The time must follow the yyyy-MM-dd HH:mm:ss layout.
		assertTrue(text(top, R.id.time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(4.0f, ((RatingBar) top.findViewById(R.id.rateingbar)).getRating(), 0);

		// avatar and picture downloaded; the picture opens the browser on it, downloaded, with its dot
		final ImageView avatar = (ImageView) top.findViewById(R.id.user_image);
		final GridView grid = (GridView) top.findViewById(R.id.image_grid);
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return avatar.getDrawable() instanceof BitmapDrawable
						&& ((ImageView) grid.getChildAt(0).findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable;
			}
		});
		// This discards whatever start intent is already queued, so the next call returns the one
		// started by the picture click.
		TestSupport.nextStarted();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent browse = TestSupport.nextStarted();
		assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
		final ImageBrowseActivity browser = TestSupport.open(browse);
		// One picture in the row gives one dot in the browser's indicator.
		assertEquals(1, ((LinearLayout) browser.findViewById(R.id.point_layout)).getChildCount());
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				FrameLayout page = (FrameLayout) ((ViewGroup) browser.findViewById(R.id.imageview_pager)).getChildAt(0);
				return ((ImageView) page.getChildAt(0)).getDrawable() instanceof BitmapDrawable;
			}
		});

		// praise and collect, ticked and unticked, reach the server
		click(list, 0, R.id.praise_check);
		waitServer("1003", "praiseAmount", 1);
		assertEquals("已赞(1)", ((CheckBox) row(list, 0).findViewById(R.id.praise_check)).getText().toString());
		click(list, 0, R.id.collect_check);
		waitServer("1003", "stowAmount", 1);
		click(list, 0, R.id.praise_check);
		waitServer("1003", "praiseAmount", 0);
		click(list, 0, R.id.collect_check);
		waitServer("1003", "stowAmount", 0);

		// comment: the wine's comments, or login when logged out
		click(list, 0, R.id.comment_check);
		Intent comments = TestSupport.nextStarted();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("1003", comments.getStringExtra("id"));
		// Clearing the login preferences logs the user out, so the same comment button now leads
		// to login.
		RuntimeEnvironment.getApplication().getSharedPreferences("pinpin9", Context.MODE_PRIVATE).edit().clear().commit();
		click(list, 0, R.id.comment_check);
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

		// after the pull, a push up at the end still asks for more
		list.setSelection(list.getCount() - 1);
		TestSupport.settle(100);
		ShadowToast.reset();
		drag(list, 300, 20);
		assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());

		// the next start shows the first ten from home_item, even with the server gone
		TestSupport.stopServer();
		// With no server, a fresh MainActivity can only fill the list from the stored home_item
		// copy, which holds ten items with the pulled-in comment first.
		ListView next = (ListView) Robolectric.buildActivity(MainActivity.class).setup().visible().get()
				.findViewById(R.id.home_list);
		TestSupport.settle(500);
		assertEquals(10 + 3, next.getAdapter().getCount());
		assertEquals("pulled in", text(row(next, 0), R.id.comment_text));
		// The server is started again for whatever runs next.
		TestSupport.server();
	}

	/** The row of feed item i (list positions: pull header, banner, then the items). */
	private static View row(ListView list, int i) {
		// Item i sits at list position i + 2, after the pull header and banner; subtracting the
		// first visible position turns that into a child index. For example, item 0 with row 0 at
		// the top is child 2. This is valid only while the row is on screen.
		return list.getChildAt(i + 2 - list.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void click(ListView list, int i, int id) throws Exception {
		// Scrolling to the top first makes the first rows laid-out children, which row needs.
		list.setSelection(0);
		TestSupport.settle(100);
		row(list, i).findViewById(id).performClick();
	}

	private static void waitRows(final ListView list, final int items) throws Exception {
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == items + 3; // with header, banner and footer
			}
		});
	}

	/** A finger from y0 to y1 on the list, in small steps. */
	private static void drag(ListView list, int y0, int y1) throws Exception {
		// Sends a down at y0, ten moves each 30 ms apart covering a tenth of the distance, and an
		// up at 330 ms. For example, 300 to 20 moves by -28 each step. It then settles so the list
		// can react.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, 100, y1, 0));
		TestSupport.settle(300);
	}

	/**
	 * Reads lily's activity feed from the server and finds the item whose objId is the wine; if
	 * the item is missing or its count differs, the wait goes on.
	 */
	private void waitServer(final String wine, final String key, final int count) throws Exception {
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				JSONArray feed = new JSONObject(HttpUtil.httpGet(API + "userAct/20/0?sessionId=" + lilySession)).getJSONArray("backData");
				for (int i = 0; i < feed.length(); i++) {
					if (feed.getJSONObject(i).getString("objId").equals(wine)) {
						return feed.getJSONObject(i).getInt(key) == count;
					}
				}
				return false;
			}
		});
	}

	/**
	 * The strings are read in pairs, a name and then its value, so an even count is needed; for
	 * example, "content", "note 1" becomes the form field content=note 1.
	 */
	private static String post(String path, String... form) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < form.length; i += 2) {
			params.put(form[i], form[i + 1]);
		}
		return HttpUtil.httpPost(API + path, params);
	}
}
