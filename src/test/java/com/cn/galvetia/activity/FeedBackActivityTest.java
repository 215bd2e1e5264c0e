/*
 * Drives the feedback screen end to end: log in, open it from the settings screen's feedback row,
 * then check three behaviours in order. An empty submit is refused with a toast. Back with unsent
 * text raises a dialog whose negative button keeps the screen open. A real submit finishes the
 * screen and adds an entry to the server's feedback list.
 */
package com.cn.galvetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;

import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;
import com.cn.galvetia.protocol.BaseProtocol;
import com.cn.galvetia.util.HttpUtil;

/** Feedback, opened from the settings. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Test
	public void emptyRefusedBackAsksSentTextStored() throws Exception {
		// Logging in comes first because the stored entry is later checked for userId 1, the id
		// this account carries on the test server.
		TestSupport.logIn("demo", "demo123");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
		setting.findViewById(R.id.feedback_layout).performClick();
		// The settings click only records an intent; TestSupport.open turns that recorded intent
		// into a running FeedBackActivity.
		final FeedBackActivity feedback = TestSupport.open(TestSupport.nextStarted());

		feedback.findViewById(R.id.commit_feedback).performClick();
		assertEquals("请给些意见再提交，谢谢！", ShadowToast.getTextOfLatestToast());

		// System.nanoTime() makes the text unique, so the entry read back can only be the one this
		// run posted.
		String text = "扫码后的图片加载有点慢 " + System.nanoTime();
		((EditText) feedback.findViewById(R.id.feedback_content)).setText(text);
		feedback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(feedback.isFinishing());

		feedback.findViewById(R.id.commit_feedback).performClick();
		// The submit goes over the network, so the test waits for the screen to start finishing
		// instead of asserting right after the click.
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return feedback.isFinishing();
			}
		});
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONArray stored = new JSONObject(HttpUtil.httpGet(BaseProtocol.APP_HOST + "app/scanWine/feedback"))
				.getJSONArray("backData");
		// Earlier runs may have left entries, so only the last one in backData is compared.
		JSONObject last = stored.getJSONObject(stored.length() - 1);
		assertEquals(text, last.getString("content"));
		assertEquals("1", last.getString("userId"));
	}
}
