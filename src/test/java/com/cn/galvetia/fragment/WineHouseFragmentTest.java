/*
 * Tests MainActivity's wine-house tab against the app server the tests reach. Each logged-in test
 * registers a new account and seeds it by posting as the app would, stowing, rating or uploading
 * wines, so every list starts with known rows. The tab holds three sub-tab lists, with one visible
 * at a time. shownList polls until the visible list has the expected rows, and drag and
 * pushUpAtTheEnd replay the finger gestures that refresh or page it.
 */
package com.cn.galvetia.fragment;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;
import com.cn.galvetia.activity.LoginActivity;
import com.cn.galvetia.activity.MainActivity;
import com.cn.galvetia.activity.WineContentActivity;
import com.cn.galvetia.sqlite.DBManager;
import com.cn.galvetia.util.DeviceUtil;
import com.cn.galvetia.util.HttpUtil;

/** My wine house, MainActivity's second tab. */
@RunWith(RobolectricTestRunner.class)
public class WineHouseFragmentTest {

	private static final String APP = "http://app-server.example:8081/app/";

	/**
	 * Form fields for signed-in calls; logInNew sets it to a single sessionId entry, which rate
	 * copies before adding its own fields.
	 */
	private Map<String, Object> session;

	private Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Registers a fresh account and logs it in through the login screen; session is the key the app sends for it. */
	private void logInNew(String name) throws Exception {
		TestSupport.server();
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("loginName", name);
		form.put("password", "pw123456");
		form.put("email", name + "@galvetia.example");
		// Register takes the bare IMEI as sessionId; signed-in calls use the longer key built
		// below.
		form.put("sessionId", DeviceUtil.getIMEI(app()));
		HttpUtil.httpPost(APP + "register", form);
		TestSupport.logIn(name, "pw123456");
		session = new HashMap<String, Object>();
		// The key is the IMEI followed directly by the session id that login stored; if nothing
		// was stored, Java concatenation appends the text null.
		session.put("sessionId", DeviceUtil.getIMEI(app())
				+ app().getSharedPreferences("pinpin9", Context.MODE_PRIVATE).getString("sessionId", null));
	}

	/** Rates a wine as the comment screen does (the same server call). */
	private void rate(String wineId) throws Exception {
		Map<String, Object> comment = new HashMap<String, Object>(session);
		comment.put("content", "好喝");
		comment.put("grade", "4");
		HttpUtil.httpPost(APP + "comment/0/" + wineId + "/", comment);
	}

	private MainActivity openTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.my_wine_house).performClick();
		return main;
	}

	/** The list of the shown sub-tab, once it holds rows wines (plus its header and footer). */
	static ListView shownList(final MainActivity main, final int rows) throws Exception {
		// A one-slot array lets the anonymous Callable hand out what it finds, since captured
		// locals must be final.
		final ListView[] list = new ListView[1];
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup lists = (ViewGroup) main.findViewById(R.id.wine_house_fragment);
				for (int i = 0; i < lists.getChildCount(); i++) {
					// All three sub-tab views are children, and the last visible one wins.
					if (lists.getChildAt(i).getVisibility() == View.VISIBLE) {
						list[0] = (ListView) lists.getChildAt(i).findViewById(R.id.wine_house_list);
					}
				}
				// Header and footer count in the adapter, so one wine means a count of 3; until a
				// child is visible list[0] stays null and the wait goes on.
				return list[0] != null && list[0].getAdapter().getCount() == rows + 2;
			}
		});
		return list[0];
	}

	/** A finger drag on the list from y0 to y1 (a pull down refreshes, a push up at the end loads more). */
	static void drag(ListView list, int y0, int y1) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Moves fall at tenths of the way, 20 ms apart, with integer rounding: from 5 to 400
			// they pass y 44, 84, …, 400, and the up comes at 220 ms.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 50, y1, 0));
	}

	/** Pushes the list up until its end shows, then once more there. */
	static void pushUpAtTheEnd(ListView list) throws Exception {
		// At most ten pushes, 300 ms apart, until the last adapter position (the footer) is
		// visible; the final push there is what asks for the next page.
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			drag(list, list.getHeight() - 5, 0);
			TestSupport.settle(300);
		}
		drag(list, list.getHeight() - 5, 0);
	}

	@Test
	public void loggedOutShowsTheLoginPrompt() throws Exception {
		TestSupport.server();
		// Clearing the stored session leaves the app logged out.
		app().getSharedPreferences("pinpin9", Context.MODE_PRIVATE).edit().clear().commit();
		MainActivity main = openTab();
		View prompt = main.findViewById(R.id.login_layout);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		prompt.findViewById(R.id.login).performClick();
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
	}

	@Test
	public void loggedInShowsTheThreeListsRefreshesAndOpensAWine() throws Exception {
		logInNew("house1");
		// The new account has one stowed wine, 1004, and one rated wine, 1005.
		HttpUtil.httpPost(APP + "comment/0/1004/stow", session);
		rate("1005");

		MainActivity main = openTab();
		assertEquals(View.GONE, main.findViewById(R.id.login_layout).getVisibility());
		ListView collected = shownList(main, 1);
		// Child 1 is the first wine, because child 0 is the header.
		assertEquals("白石园霞多丽干白", ((TextView) collected.getChildAt(1).findViewById(R.id.cn_name)).getText().toString());

		HttpUtil.httpPost(APP + "comment/0/1001/stow", session);
		// A pull down from near the top refreshes the list, bringing in the wine stowed after the
		// first load.
		drag(collected, 5, 400);
		collected = shownList(main, 2);
		// Two rows are fewer than a page, so a push at the end shows the at-end toast instead of
		// loading.
		drag(collected, collected.getChildAt(1).getBottom() - 5, 0);
		assertEquals(main.getString(R.string.already_to_end), ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.attention_wine).performClick();
		shownList(main, 0);
		main.findViewById(R.id.evaluate_wine).performClick();
		ListView rated = shownList(main, 1);
		DBManager db = new DBManager(app());
		// Rated wines are also kept locally in wine_house under dataType 2; the first row must be
		// 1005.
		Cursor kept = db.query("wine_house", null, "dataType=?", new String[] { "2" });
		kept.moveToFirst();
		assertEquals("1005", kept.getString(kept.getColumnIndex("id")));
		db.close();

		// Position 1 again skips the header; the wine screen gets the wine's id as an extra.
		rated.performItemClick(rated.getChildAt(1), 1, 0);
		Intent wine = TestSupport.nextStarted();
		assertEquals(WineContentActivity.class.getName(), wine.getComponent().getClassName());
		assertEquals("1005", wine.getStringExtra("id"));
	}

	/** After the activity is recreated (a turn of the device) the tab holds its three lists, one showing. */
	@Test
	public void keepsThreeListsWhenTheActivityIsRecreated() throws Exception {
		logInNew("house3");
		rate("1005");
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup().visible();
		screen.get().findViewById(R.id.my_wine_house).performClick();
		// Waits for the tab to load before recreation, so there is state to rebuild.
		shownList(screen.get(), 0);
		screen.recreate();
		MainActivity main = screen.get();
		main.findViewById(R.id.evaluate_wine).performClick();
		shownList(main, 1);
		ViewGroup lists = (ViewGroup) main.findViewById(R.id.wine_house_fragment);
		// Three and not six: recreation must not add a second set of sub-tab views.
		assertEquals(3, lists.getChildCount());
		int shown = 0;
		for (int i = 0; i < lists.getChildCount(); i++) {
			shown += lists.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, shown);
	}

	@Test
	public void loadsTenAPageUntilAShortPageThenSaysItIsAtTheEnd() throws Exception {
		logInNew("house2");
		// Seven ratings and four uploads make eleven rated rows: a full page of ten, then a page
		// of one, which, being short, marks the end.
		for (int id = 1001; id <= 1007; id++) {
			rate(id + "");
		}
		for (int i = 0; i < 4; i++) {
			Map<String, Object> upload = new HashMap<String, Object>(session);
			upload.put("cnName", "自酿" + i);
			HttpUtil.httpPost("http://wine-server.example:8081/app/scanWine/upload", upload, true);
		}
		MainActivity main = openTab();
		main.findViewById(R.id.evaluate_wine).performClick();
		ListView rated = shownList(main, 10);
		pushUpAtTheEnd(rated);
		rated = shownList(main, 11);
		pushUpAtTheEnd(rated);
		assertEquals(main.getString(R.string.already_to_end), ShadowToast.getTextOfLatestToast());
	}
}
