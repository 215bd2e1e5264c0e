/*
 * Tests the wine detail screen opened by barcode (the "qr_code" extra) and by wine id (the
 * "isWineId" and "id" extras). It runs online against the test server, and offline from the
 * red_wine copy kept in the local database. Every test starts with the server running, the
 * "pinpin9" preferences cleared and Util.isLogin false, so actions needing a user lead to login.
 * The open helpers build the intent, open the screen and wait until a chosen view is GONE:
 * progressbar_layout once a reply fills the screen, and progressbar once a failed lookup has
 * fallen back to the copy. texts joins several fields with "|" so one assertion covers many views.
 */
package com.cn.galvetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;
import com.cn.galvetia.model.RedWine;
import com.cn.galvetia.sqlite.DBManager;
import com.cn.galvetia.util.Util;

/** Wine details, by barcode and by wine id. */
@RunWith(RobolectricTestRunner.class)
public class WineContentActivityTest {

	/**
	 * The application context, set in setUp before each test.
	 */
	private Context app;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// Both the stored preferences and the static flag are reset, since a flag left true by an
		// earlier test would survive into this one.
		app.getSharedPreferences("pinpin9", Context.MODE_PRIVATE).edit().clear().commit();
		Util.isLogin = false;
	}

	@After
	public void tearDown() throws Exception {
		// Several tests stop the server, so it is started again before the next test.
		TestSupport.server();
	}

	@Test
	public void byBarcodeAndByWineId() throws Exception {
		// The barcode is typed into InputBarcodeActivity, and its right button starts the wine
		// screen; nextStarted returns that start intent.
		InputBarcodeActivity input = Robolectric.buildActivity(InputBarcodeActivity.class).setup().get();
		((EditText) input.findViewById(R.id.input_barcode)).setText("3295890171924");
		input.findViewById(R.id.right_button).performClick();
		final WineContentActivity wine = TestSupport.open(TestSupport.nextStarted());
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				// The wine picture and the chateau picture load separately, so the wait needs both
				// to be bitmaps.
				return picture(wine, R.id.wine_ic) != null && picture(wine, R.id.chateau_image) != null;
			}
		});
		// The progress layout goes only after the reply has been applied, so the texts below are
		// already filled.
		assertEquals(View.GONE, wine.findViewById(R.id.progressbar_layout).getVisibility());
		assertEquals("加尔维亚珍藏干红|Galvetia Reserve Rouge|2009|法国-波尔多-加尔维亚酒庄|4.5|388|深宝石红|黑醋栗、雪松|饱满|赤霞珠",
				texts(wine, R.id.cn_name, R.id.en_name, R.id.year, R.id.priduce_area, R.id.grade, R.id.price,
						R.id.color, R.id.smell, R.id.wine_entirety, R.id.grape_variety));
		// The rating bar shows the same 4.5 that the grade text shows.
		assertEquals(4.5f, ((RatingBar) wine.findViewById(R.id.grade_ratingbar)).getRating(), 0f);
		assertEquals(120, picture(wine, R.id.wine_ic).getWidth());
		assertEquals(160, picture(wine, R.id.chateau_image).getWidth());
		assertTrue(text(wine, R.id.chateau_detail).startsWith("加尔维亚酒庄位于波尔多左岸"));
		GridView foods = (GridView) wine.findViewById(R.id.food_collocation);
		// Two foods in the reply give two grid cells; each cell reads as its name followed by its
		// drawable resource id.
		assertEquals(2, foods.getChildCount());
		assertEquals("牛肉" + R.drawable.beef, food(foods, 0));
		assertEquals("烧烤" + R.drawable.barbecue, food(foods, 1));

		// While logged out, the comment button leads to login instead of commenting.
		wine.findViewById(R.id.comment_button).performClick();
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		wine.findViewById(R.id.camera_button).performClick();
		// The camera button shows a popup; its album entry starts CaptureActivity with
		// fragment_type 0 and finishes the wine screen.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.select_from_album).performClick();
		Intent scan = TestSupport.nextStarted();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals(0, scan.getIntExtra("fragment_type", -1));
		assertTrue(wine.isFinishing());

		// By wine id (as the search and wine-house screens open it): another wine, then with no server the copy.
		WineContentActivity other = openById("1004", R.id.progressbar_layout);
		assertEquals("白石园霞多丽干白|2015|浅金黄", texts(other, R.id.cn_name, R.id.year, R.id.color));
		TestSupport.stopServer();
		// With the server stopped the lookup fails, so the wait is on progressbar, and the fields
		// come from the copy saved when 1001 loaded by barcode.
		final WineContentActivity offline = openById("1001", R.id.progressbar);
		assertEquals(app.getString(R.string.search_wine_fail), text(offline, R.id.reflash_again));
		assertEquals(View.VISIBLE, offline.findViewById(R.id.reflash_again).getVisibility());
		assertEquals("加尔维亚珍藏干红|2009|388", texts(offline, R.id.cn_name, R.id.year, R.id.price));
		// The copy alone leaves the chateau introduction hidden.
		assertEquals(View.GONE, offline.findViewById(R.id.chateau_intro).getVisibility());
		TestSupport.server();
		// With the server back, the retry view runs the lookup again, and the chateau introduction
		// appearing shows a full reply was applied.
		offline.findViewById(R.id.reflash_again).performClick();
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return offline.findViewById(R.id.chateau_intro).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, offline.findViewById(R.id.progressbar_layout).getVisibility());
	}

	/** The user leaves the wine screen before the failed lookup answers: nothing breaks. */
	@Test
	public void aLookupThatFailsAfterTheUserLeftShowsNothing() throws Exception {
		// The server is stopped so the lookup started in create can only fail, and it fails after
		// the screen is gone.
		TestSupport.stopServer();
		ActivityController<WineContentActivity> screen = Robolectric.buildActivity(WineContentActivity.class,
				new Intent(app, WineContentActivity.class).putExtra("isWineId", true).putExtra("id", "1001"))
				.create().start().resume();
		// Back is pressed and the lifecycle is run to destroy before any reply arrives.
		screen.get().onBackPressed();
		screen.pause().stop().destroy();
		// The one-second settle gives the failed lookup time to answer; the test fails if handling
		// that answer on a destroyed screen throws.
		TestSupport.settle(1000);
		assertTrue(screen.get().isDestroyed());
	}

	@Test
	public void expertGradeShownOrNotGraded() throws Exception {
		// A real number shows as itself with as many stars; null, "-1" and "未评" all show the
		// not_grade text and zero stars.
		String[] grades = { "3.5", null, "-1", "未评" };
		String[] shown = { "3.5", app.getString(R.string.not_grade), app.getString(R.string.not_grade),
				app.getString(R.string.not_grade) };
		float[] stars = { 3.5f, 0f, 0f, 0f };
		// With no server, the screen can only show the copy inserted below for each id.
		TestSupport.stopServer();
		for (int i = 0; i < grades.length; i++) {
			RedWine copy = new RedWine();
			// Ids 900 to 903 keep these copies apart from the seeded wines.
			copy.setWineId("90" + i);
			copy.setExpertGrade(grades[i]);
			DBManager db = new DBManager(app);
			db.insert("red_wine", null, copy.selfContentValues());
			db.close();
			// Each open waits on progressbar, the view that goes when the lookup fails and the
			// copy is shown.
			WineContentActivity wine = openById("90" + i, R.id.progressbar);
			assertEquals(shown[i], text(wine, R.id.grade));
			assertEquals(stars[i], ((RatingBar) wine.findViewById(R.id.grade_ratingbar)).getRating(), 0f);
		}
	}

	@Test
	public void redWineKeepsOneCopyPerWineShownWithoutServer() throws Exception {
		// Loading the same barcode twice must still leave exactly one red_wine row for wine 1001.
		for (int i = 0; i < 2; i++) {
			openByCode("3295890171924", R.id.progressbar_layout);
		}
		DBManager db = new DBManager(app);
		Cursor row = db.query("red_wine", null, "wine_id=?", new String[] { "1001" });
		assertEquals(1, row.getCount());
		row.moveToFirst();
		RedWine copy = new RedWine();
		copy.setDataFromCursor(row);
		row.close();
		db.close();
		// The copy keeps the barcode, name, grade, foods and pictures from the reply, so the
		// offline screen can be filled from it.
		assertEquals("3295890171924|加尔维亚珍藏干红|4.5|[牛肉, 烧烤]|[/wine/red.png]", copy.getBarcode() + "|" + copy.getCnName()
				+ "|" + copy.getExpertGrade() + "|" + copy.getGarnishs() + "|" + copy.getPictrues());

		// No server: the code's copy, and for a code never loaded the copy of the last code loaded.
		TestSupport.stopServer();
		for (String code : new String[] { "3295890171924", "6901234567892" }) {
			// Both codes are expected to show the same wine's fields, with the retry view visible
			// because the lookup failed.
			WineContentActivity wine = openByCode(code, R.id.progressbar);
			assertEquals("加尔维亚珍藏干红|2009|深宝石红", texts(wine, R.id.cn_name, R.id.year, R.id.color));
			assertEquals(View.VISIBLE, wine.findViewById(R.id.reflash_again).getVisibility());
		}
	}

	@Test
	public void turningTheScreenShowsTheWineOnce() throws Exception {
		ActivityController<WineContentActivity> controller = Robolectric.buildActivity(WineContentActivity.class,
				new Intent(app, WineContentActivity.class).putExtra("qr_code", "3295890171924")).setup().visible();
		// recreate runs the destroy and create cycle of a screen rotation on the same controller.
		controller.recreate();
		final WineContentActivity wine = controller.get();
		// The short settle lets fragment transactions finish before the children of fragment_main
		// are counted; two children would mean the fragment was added twice.
		TestSupport.settle(100);
		assertEquals(1, ((ViewGroup) wine.findViewById(R.id.fragment_main)).getChildCount());
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return wine.findViewById(R.id.progressbar_layout).getVisibility() == View.GONE;
			}
		});
		assertEquals("加尔维亚珍藏干红|2009", texts(wine, R.id.cn_name, R.id.year));
	}

	private WineContentActivity openByCode(String code, int goneView) throws Exception {
		return open(new Intent(app, WineContentActivity.class).putExtra("qr_code", code), goneView);
	}

	/** Opens the wine screen by wine id; each open waits until the view goes (reply read or failed). */
	private WineContentActivity openById(String id, int goneView) throws Exception {
		return open(new Intent(app, WineContentActivity.class).putExtra("isWineId", true).putExtra("id", id), goneView);
	}

	/**
	 * The caller picks the view to wait on, because a reply and a failure hide different progress
	 * views.
	 */
	private static WineContentActivity open(Intent intent, final int goneView) throws Exception {
		final WineContentActivity wine = TestSupport.open(intent);
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return wine.findViewById(goneView).getVisibility() == View.GONE;
			}
		});
		return wine;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the texts with "|" between them; for example, the year "2009" and the price "388" give
	 * "2009|388". No separator is added while the result is still empty, so an empty first text
	 * also drops the following "|".
	 */
	private static String texts(Activity a, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(s.length() > 0 ? "|" : "").append(text(a, id));
		}
		return s.toString();
	}

	/**
	 * Returns null until the view holds a decoded bitmap, so wait conditions can test for
	 * readiness with a null check.
	 */
	private static Bitmap picture(Activity a, int id) {
		Object d = ((ImageView) a.findViewById(id)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/** A food cell's name and the resource of its picture. */
	private static String food(GridView foods, int i) {
		// The picture's resource id comes from the Robolectric shadow of the drawable, which
		// records the resource it was created from.
		View cell = foods.getChildAt(i);
		return ((TextView) cell.findViewById(R.id.food_text)).getText().toString()
				+ shadowOf(((ImageView) cell.findViewById(R.id.food_image)).getDrawable()).getCreatedFromResId();
	}
}
