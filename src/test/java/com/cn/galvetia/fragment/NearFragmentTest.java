/*
 * Tests MainActivity's near tab, which lists merchants around a location. openNear clicks the tab
 * and waits until the list holds the expected rows plus its header and footer and the progress
 * view is gone. Each test then checks one part: the network error tip and its retry, opening a
 * merchant, returning after a stop before the first fix, distances from a location set through a
 * system property, and the three selector popups. The After method clears that property so later
 * tests use the default location.
 */
package com.cn.galvetia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;
import com.cn.galvetia.activity.MainActivity;
import com.cn.galvetia.activity.NearBussinessIntroduceActivity;
import com.cn.galvetia.model.Location;

/** The merchants near the device, MainActivity's third tab. */
@RunWith(RobolectricTestRunner.class)
public class NearFragmentTest {

	@After
	public void defaultLocation() {
		System.clearProperty(LocationClient.LOCATION_PROPERTY);
	}

	/** Opens the near tab and waits for its merchant rows (plus the list's header and footer). */
	public static ListView openNear(final MainActivity main, final int rows) throws Exception {
		main.findViewById(R.id.near).performClick();
		final ListView list = (ListView) main.findViewById(R.id.business_list);
		// The progress view is a sibling of the list, so it is found through the list's parent.
		final View progress = ((View) list.getParent()).findViewById(R.id.progressbar_layout);
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter count is rows + 2 because of the header and footer; for example,
				// four merchants give six.
				return list.getAdapter().getCount() == rows + 2 && progress.getVisibility() == View.GONE;
			}
		});
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsNearMerchantsAfterTryAgainAndOpensOne() throws Exception {
		TestSupport.stopServer();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// With the server stopped, the wait is for zero merchants, and the error tip shows the
		// network error text.
		openNear(main, 0);
		View tip = main.findViewById(R.id.error_tip_layout);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(main.getString(R.string.net_connect_error), text(tip, R.id.error_tip));

		TestSupport.server();
		// Retry runs the lookup again with the server back, and four merchants arrive while the
		// tip hides.
		tip.findViewById(R.id.try_again).performClick();
		ListView list = openNear(main, 4);
		assertEquals(View.GONE, tip.getVisibility());
		// Child 0 is the header, so child 1 is the first merchant.
		View nearest = list.getChildAt(1);
		assertEquals("王府井酒窖", text(nearest, R.id.bussiness_name));
		// The default location gives the nearest merchant a distance that shows as 0 km.
		assertEquals("距离 0km", text(nearest, R.id.distance));
		assertEquals("12个评论", text(nearest, R.id.comment_count));
		assertEquals("2个商品", text(nearest, R.id.commodity_count));

		// The click at position 2, the second merchant, starts the introduction screen with that
		// merchant's id and location.
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent merchant = TestSupport.nextStarted();
		assertEquals(NearBussinessIntroduceActivity.class.getName(), merchant.getComponent().getClassName());
		assertEquals("2", merchant.getStringExtra("id"));
		// The longitude travels as a Serializable Location and is compared within 1e-9.
		assertEquals(116.421, ((Location) merchant.getSerializableExtra("bussiness_geo")).getLongitude(), 1e-9);
	}

	/** The user leaves the app before the first fix and comes back: the merchants still come. */
	@Test
	public void leavingBeforeTheFirstFixListsOnReturn() throws Exception {
		TestSupport.server();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup().visible();
		screen.get().findViewById(R.id.near).performClick();
		// The activity is stopped right after the tab is clicked and then restarted; the merchants
		// must still arrive afterwards.
		screen.pause().stop();
		screen.restart().start().resume();
		openNear(screen.get(), 4);
	}

	/** Distances from the location setting, in whole kilometres cut down; merchants past 20 km are left out. */
	@Test
	public void showsEachDistanceInWholeKilometres() throws Exception {
		TestSupport.server();
		// A fixed location is set through the system property before MainActivity is built, so the
		// distances below follow from it.
		System.setProperty(LocationClient.LOCATION_PROPERTY, "116.44,39.92");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		ListView list = openNear(main, 4);
		String[] shown = new String[4];
		for (int i = 0; i < 4; i++) {
			// Rows are built from the adapter at positions 1 to 4 (skipping the header), so even
			// rows that are off screen can be read.
			View row = list.getAdapter().getView(i + 1, null, list);
			shown[i] = text(row, R.id.bussiness_name) + " " + text(row, R.id.distance);
		}
		// Three merchants show 2 km and one shows 4 km; each distance is cut down to a whole
		// kilometre.
		assertEquals("[朝阳酒庄直营店 距离 2km, 东单红酒坊 距离 2km, 王府井酒窖 距离 2km, 前门葡萄酒行 距离 4km]",
				java.util.Arrays.toString(shown));
	}

	static int arrow(MainActivity main, int button) {
		// Index 2 of the compound drawables is the right-side drawable; its shadow reports the
		// resource it was created from.
		return shadowOf(((Button) main.findViewById(button)).getCompoundDrawables()[2]).getCreatedFromResId();
	}

	/** Each selector opens the rows of choices; a row names the classify button, the shade closes without a choice. */
	@Test
	public void selectorsOfferTheClassifyChoices() throws Exception {
		TestSupport.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		openNear(main, 4);
		Button classify = (Button) main.findViewById(R.id.classify);
		int[] selectors = { R.id.business_zone, R.id.sort, R.id.classify };
		PopupWindow popup = null;
		for (int id : selectors) {
			main.findViewById(id).performClick();
			popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// Idling the main looper runs the posted work, so the popup is showing and the arrow
			// is updated before the checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(popup.isShowing());
			// An open selector shows the up arrow, and closing it brings back the down arrow.
			assertEquals(R.drawable.up, arrow(main, id));
			ListView rows = (ListView) popup.getContentView().findViewById(R.id.classify_list);
			// Every selector lists five choices, and the first row is "全部" with count 0.
			assertEquals(5, rows.getAdapter().getCount());
			assertEquals("全部 0", text(rows.getChildAt(0), R.id.selector_name) + " " + text(rows.getChildAt(0), R.id.selector_count));
			// The zone and sort popups are closed by tapping the shade outside the list; the
			// classify popup stays open for the choice below.
			if (id != R.id.classify) {
				popup.getContentView().findViewById(R.id.window_other_view).performClick();
				assertFalse(popup.isShowing());
				assertEquals(R.drawable.down, arrow(main, id));
			}
		}
		ListView rows = (ListView) popup.getContentView().findViewById(R.id.classify_list);
		// Choosing the row at position 2 closes the popup and puts that row's name on the classify
		// button, while the zone button keeps its default text.
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		assertFalse(popup.isShowing());
		assertEquals("酒行", classify.getText().toString());
		assertEquals("全部商圈", ((Button) main.findViewById(R.id.business_zone)).getText().toString());
	}
}
