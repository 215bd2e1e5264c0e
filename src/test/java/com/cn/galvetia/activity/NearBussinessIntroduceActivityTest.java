/*
 * Tests the merchant detail screen reached from the near tab. openNearest is shared with the map
 * test: it opens MainActivity, has NearFragmentTest open the near list, clicks the first merchant
 * row and waits for the loading layout to go. One test follows the failure path: the server stops
 * after the list loads, the error layout shows, the rows start nothing, and Try again loads the
 * details once the server is back. The other test checks the details, the goods list, the map
 * intent and the call dialog.
 */
package com.cn.galvetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;
import com.cn.galvetia.fragment.NearFragmentTest;
import com.cn.galvetia.model.BussinessMapInfo;

/** A merchant from the near tab, its goods, map and phone. */
@RunWith(RobolectricTestRunner.class)
public class NearBussinessIntroduceActivityTest {

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Opens the near tab's first (nearest) merchant as a user would, and waits for its details. */
	public static NearBussinessIntroduceActivity openNearest() throws Exception {
		TestSupport.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		ListView list = NearFragmentTest.openNear(main, 4);
		// The first merchant sits at list position 1, after a leading row, so child 1 is clicked
		// rather than child 0.
		list.performItemClick(list.getChildAt(1), 1, 0);
		final NearBussinessIntroduceActivity merchant = TestSupport.open(TestSupport.nextStarted());
		// Details load asynchronously; the progress layout reaching GONE marks the end of loading,
		// whether it succeeded or failed.
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return merchant.findViewById(R.id.progress_layout).getVisibility() == View.GONE;
			}
		});
		return merchant;
	}

	@Test
	public void beforeTheDetailsTheRowsWaitAndTryAgainLoadsThem() throws Exception {
		TestSupport.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		ListView list = NearFragmentTest.openNear(main, 4);
		// The server stops only after the list has loaded, so the list is real but the detail
		// request fails.
		TestSupport.stopServer();
		list.performItemClick(list.getChildAt(1), 1, 0);
		final NearBussinessIntroduceActivity merchant = TestSupport.open(TestSupport.nextStarted());
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return merchant.findViewById(R.id.progress_layout).getVisibility() == View.GONE;
			}
		});
		assertEquals(View.VISIBLE, merchant.findViewById(R.id.error_tip_layout).getVisibility());
		merchant.findViewById(R.id.right_button).performClick();
		merchant.findViewById(R.id.commodity_count_layout).performClick();
		merchant.findViewById(R.id.bussiness_tel_layout).performClick();
		// With no details loaded, none of the three rows may start a screen, so the start queue
		// stays empty.
		assertNull(TestSupport.nextStarted());

		TestSupport.server();
		// Try again must send the request anew; the title becoming the merchant's name shows the
		// details arrived and the error layout is hidden.
		merchant.findViewById(R.id.try_again).performClick();
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return "王府井酒窖".equals(text(merchant, R.id.title));
			}
		});
		assertEquals(View.GONE, merchant.findViewById(R.id.error_tip_layout).getVisibility());
	}

	@Test
	public void showsTheMerchantItsGoodsMapAndPhone() throws Exception {
		NearBussinessIntroduceActivity merchant = openNearest();
		assertEquals("王府井酒窖", text(merchant, R.id.title));
		assertEquals("北京市东城区王府井大街８８号", text(merchant, R.id.bussiness_address));
		assertEquals("010-65001001", text(merchant, R.id.bussiness_tel));
		assertEquals("10:00-22:00", text(merchant, R.id.bussiness_hours));
		assertTrue(text(merchant, R.id.bussiness_introduction).contains("提供品鉴与窖藏服务"));
		// The counts in these labels come from the merchant's data: 12 comments and 2 goods.
		assertEquals("用户评论(12)", text(merchant, R.id.comment_count));
		assertEquals("商品列表(2)", text(merchant, R.id.commodity_count));

		merchant.findViewById(R.id.commodity_count_layout).performClick();
		final NearCommodityListActivity goods = TestSupport.open(TestSupport.nextStarted());
		final ListView list = (ListView) goods.findViewById(R.id.near_commodity_list);
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter counts 4 for the 2 goods, so two of its rows are not goods; child 1
				// is the first good.
				return list.getAdapter().getCount() == 2 + 2;
			}
		});
		assertEquals("白石园霞多丽干白", ((TextView) list.getChildAt(1).findViewById(R.id.cn_name)).getText().toString());
		assertEquals("268.00", ((TextView) list.getChildAt(1).findViewById(R.id.price)).getText().toString());

		merchant.findViewById(R.id.right_button).performClick();
		Intent map = TestSupport.nextStarted();
		assertEquals(NearMapActivity.class.getName(), map.getComponent().getClassName());
		BussinessMapInfo shown = (BussinessMapInfo) map.getSerializableExtra("bussiness_map_info");
		assertEquals("王府井酒窖", shown.getBussinessName());
		// The delta 1e-9 checks the longitude exactly as it was sent, not rounded.
		assertEquals(116.410, shown.getBussinessLocation().getLongitude(), 1e-9);

		merchant.findViewById(R.id.bussiness_tel_layout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("010-65001001", shadowOf(dialog).getMessage().toString());
		// The negative button places the call here; idling the main looper lets the click run
		// before the ACTION_CALL intent is read.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = TestSupport.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-65001001", call.getDataString());
	}
}
