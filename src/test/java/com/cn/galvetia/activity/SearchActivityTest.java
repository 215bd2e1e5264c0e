/*
 * Runs searches from the main screen's search button against the test server and checks what the
 * result list, the no-result tip and the network tip show for each answer. openSearch opens the
 * search screen from the intent the search button starts. search types a name and waits for the
 * progress bar to hide, while type only presses search and returns at once, which the in-flight
 * test needs. clickRow and assertPicture settle first so that the list has laid out its rows
 * before getChildAt is used. The results depend on the wine data the server holds.
 */
package com.cn.galvetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;

/** Search from the main screen's search button. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.stopServer();
		TestSupport.server();
	}

	private SearchActivity openSearch() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// The main screen starts an activity of its own when it is set up. Taking that intent off
		// first makes the next nextStarted return the search screen.
		TestSupport.nextStarted();
		main.findViewById(R.id.search).performClick();
		return TestSupport.open(TestSupport.nextStarted());
	}

	/**
	 * Types the name into the search box, as a user does after tapping it, and presses search. (Robolectric's
	 * getCurrentFocus() answers only what the test sets, so the tapped box is set there.)
	 */
	private static void search(SearchActivity s, String name) throws Exception {
		type(s, name);
		View progress = s.findViewById(R.id.loading_progressbar);
		// The progress bar hides once any answer is shown, whether results, no result or a network
		// failure, so the same wait serves every case.
		TestSupport.until(() -> progress.getVisibility() == View.GONE);
	}

	private static void type(SearchActivity s, String name) {
		EditText box = s.findViewById(R.id.search_condition);
		box.requestFocus();
		shadowOf(s).setCurrentFocus(box);
		box.setText(name);
		s.findViewById(R.id.search).performClick();
	}

	private static void clickRow(ListView list, int position) throws Exception {
		TestSupport.settle(100);
		// The id passed is 0 for every row, so the screen is expected to go by position.
		list.performItemClick(list.getChildAt(position), position, 0);
	}

	@Test
	public void oneVintageOpensTheWineSeveralAreChosenByYear() throws Exception {
		SearchActivity s = openSearch();
		ListView list = s.findViewById(R.id.search_list);
		search(s, "霞多丽");
		// A single result opens the wine screen directly with its id.
		assertEquals(1, list.getAdapter().getCount());
		clickRow(list, 0);
		Intent wine = TestSupport.nextStarted();
		assertEquals(WineContentActivity.class.getName(), wine.getComponent().getClassName());
		assertEquals("1004", wine.getStringExtra("id"));

		// A name with several vintages goes through ChoiceActivity, which lists three years. Row 1
		// is 2010, so wine 1002 is opened with isWineId true, and the choice screen finishes after
		// the pick.
		search(s, "Galvetia");
		clickRow(list, 0);
		ChoiceActivity choice = TestSupport.open(TestSupport.nextStarted());
		ListView years = choice.findViewById(R.id.search_list);
		assertEquals(3, years.getAdapter().getCount());
		TestSupport.settle(100);
		assertEquals("2010", ((TextView) years.getChildAt(1).findViewById(R.id.year)).getText().toString());
		years.performItemClick(years.getChildAt(1), 1, 0);
		wine = TestSupport.nextStarted();
		assertEquals("1002", wine.getStringExtra("id"));
		assertEquals(true, wine.getBooleanExtra("isWineId", false));
		assertEquals(true, choice.isFinishing());
	}

	/** Each row shows its own wine's picture, also when a new search fills the rows again. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void eachRowShowsItsWinesPicture() throws Exception {
		SearchActivity s = openSearch();
		ListView list = s.findViewById(R.id.search_list);
		search(s, "白石园");
		// The second search has one result and reuses row 0. The shown bitmap is compared with the
		// server's file pixel by pixel, so a picture from the earlier search left in that row
		// fails the test.
		assertPicture(list, 0, "white");
		assertPicture(list, 1, "rose");
		search(s, "Riverbank Shiraz");
		assertPicture(list, 0, "shiraz");
	}

	private static void assertPicture(ListView list, int position, String picture) throws Exception {
		TestSupport.settle(100);
		ImageView image = list.getChildAt(position).findViewById(R.id.search_wine_ic);
		// The picture loads after the row appears, so the test waits for the drawable to become a
		// bitmap.
		TestSupport.until(() -> image.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The path is relative to the directory the tests run in.
		assertTrue(BitmapFactory.decodeFile("stubs/server/data/wine/" + picture + ".png").sameAs(shown));
	}

	@Test
	public void searchesAfterTheScreenTurns() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.search).performClick();
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
				TestSupport.nextStarted()).setup().visible();
		// recreate replaces the activity as a configuration change does. A fragment container with
		// exactly one child shows the fragment was not added twice, and a search still works
		// afterwards.
		controller.recreate();
		SearchActivity s = controller.get();
		assertEquals(1, ((ViewGroup) s.findViewById(R.id.fragment_main)).getChildCount());
		search(s, "白石园");
		assertEquals(2, ((ListView) s.findViewById(R.id.search_list)).getAdapter().getCount());
	}

	@Test
	public void theServerCodeShowsTheListTheNoResultTipOrTheNetworkTip() throws Exception {
		SearchActivity s = openSearch();
		ListView list = s.findViewById(R.id.search_list);
		TextView tip = s.findViewById(R.id.search_result_tip);
		search(s, "白石园");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, tip.getVisibility());

		// With no match, the list is hidden and the tip names the search term.
		search(s, "Barolo");
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("没有找到相关结果：Barolo", tip.getText().toString());

		// With the server stopped, the network tip shows instead. Restarting the server and
		// searching again brings the list back and hides the tip.
		TestSupport.stopServer();
		search(s, "白石园");
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("网络连接失败，请检查网络设置", tip.getText().toString());

		TestSupport.server();
		search(s, "Riverbank Shiraz");
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, tip.getVisibility());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aNewSearchReplacesTheOneInFlightAndALeftScreenIgnoresItsResult() throws Exception {
		SearchActivity s = openSearch();
		// type starts a search without waiting, and search starts a second one at once. The screen
		// ends on the second search's no-result tip, so the first answer does not overwrite it.
		type(s, "白石园");
		search(s, "Barolo");
		assertEquals(View.GONE, s.findViewById(R.id.search_list).getVisibility());
		assertEquals("没有找到相关结果：Barolo", ((TextView) s.findViewById(R.id.search_result_tip)).getText().toString());

		// A second main screen and search screen are built so that the search screen can be
		// destroyed while its request waits at the server. The idle inside runs what the search
		// press posted before destroy.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.nextStarted();
		main.findViewById(R.id.search).performClick();
		ActivityController<SearchActivity> left = Robolectric.buildActivity(SearchActivity.class, TestSupport.nextStarted())
				.setup().visible();
		TestSupport.whileServerWaits(() -> {
			type(left.get(), "白石园");
			shadowOf(Looper.getMainLooper()).idle();
			left.pause().stop().destroy();
		});
		// Settling gives the late answer time to reach the destroyed screen.
		TestSupport.settle(500);
	}
}
