/*
 * Fills in the upload screen and sends a wine to the server. It also offers the steps other tests
 * reuse to reach that screen: fromTheCamera goes from the main screen through the camera popup to
 * a taken picture, with takePicture and surfaceShows playing the user's part on the camera screen.
 * popup, cell and drag reach the latest popup window, one cell of the three-column picture grid
 * and the year wheel. The test then reads the wine back by barcode and checks the server's
 * activity feed, so what the screen sent is verified on the server's side.
 */
package com.cn.galvetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.cn.galvetia.DeviceCamera;
import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;
import com.cn.galvetia.util.HttpUtil;

/** The upload screen, reached from the main screen's camera; the wine goes to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpLoadActivityTest {

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The host creates the camera screen's preview surface when the screen shows. */
	public static void surfaceShows(Activity camera) {
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.photograph_preview);
		// Every callback registered on the shadow's fake holder is told the surface was created
		// and then given a 480x640 size change, as the host would do when the screen shows.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBX_8888, 480, 640);
	}

	/** The camera screen (CaptureActivity from the main popup, or PhotographActivity) shows, takes a picture, ok. */
	public static void takePicture(Activity camera) {
		surfaceShows(camera);
		camera.findViewById(R.id.photograph).performClick();
		// Idling between the taps runs what the photograph tap posted before ok is pressed.
		idle();
		camera.findViewById(R.id.ok).performClick();
		idle();
	}

	/** Main screen, camera popup, 拍一拍, picture, ok: the upload screen with that picture. */
	public static ActivityController<UpLoadActivity> fromTheCamera() throws Exception {
		TestSupport.server();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.camera_button).performClick();
		popup().getContentView().findViewById(R.id.photograph).performClick();
		// The camera screen is opened from the intent main started, and the intent it starts after
		// ok becomes the upload screen.
		takePicture(TestSupport.<Activity>open(TestSupport.nextStarted()));
		return Robolectric.buildActivity(UpLoadActivity.class, TestSupport.nextStarted()).setup().visible();
	}

	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The i-th cell of the picture grid (the last one adds a picture). */
	public static View cell(Activity upload, int i) {
		ViewGroup grid = (ViewGroup) upload.findViewById(R.id.add_image);
		// Cells lie in rows of three, so cell i is child i % 3 of row i / 3; cell 4, for example,
		// is the second child of the second row.
		return ((ViewGroup) grid.getChildAt(i / 3)).getChildAt(i % 3);
	}

	/** A finger drags the year wheel by dy pixels and lets go slowly (no fling). */
	public static void drag(View wheel, int dy) {
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 20 ms apart carry the finger to dy in even steps, for dy 200 to 20, 40 and
			// on to 200 pixels. The last move repeats the end point 800 ms later, so the speed at
			// release is near zero.
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, 100 + dy * i / 10, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, 100 + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 100 + dy, 0));
	}

	@Test
	public void sendsTheWineWithItsPicturesToTheServer() throws Exception {
		TestSupport.logIn("lily", "lily123");
		final UpLoadActivity upload = fromTheCamera().get();
		// a second picture from the camera
		cell(upload, 1).performClick();
		popup().getContentView().findViewById(R.id.photograph).performClick();
		Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
		Activity photograph = TestSupport.open(camera);
		takePicture(photograph);
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, shadowOf(photograph).getResultIntent());
		idle();
		// the second picture tapped: the pictures full screen
		cell(upload, 1).performClick();
		Activity images = TestSupport.open(TestSupport.nextStarted());
		assertEquals(2, ((ViewPager) images.findViewById(R.id.imageview_pager)).getAdapter().getCount());

		upload.findViewById(R.id.year_edit).performClick();
		// A 200-pixel drag down leaves the wheel on 2009, which ok writes into the year field.
		drag(popup().getContentView().findViewById(R.id.wheel), 200);
		popup().getContentView().findViewById(R.id.ok).performClick();
		assertEquals("2009", ((EditText) upload.findViewById(R.id.year_edit)).getText().toString());
		((EditText) upload.findViewById(R.id.cn_name_edit)).setText("山谷赤霞珠");
		((EditText) upload.findViewById(R.id.en_name_edit)).setText("Valley Cabernet");
		((EditText) upload.findViewById(R.id.price_edit)).setText("199");
		((RatingBar) upload.findViewById(R.id.grade_ratingbar)).setRating(4.5f);
		((EditText) upload.findViewById(R.id.comment_edit)).setText("黑莓香气，收尾干净");
		((EditText) upload.findViewById(R.id.barcode_edit)).setText("6909999000017");
		// right_button sends the form. The screen finishing itself marks the end of the upload,
		// and the success toast follows.
		upload.findViewById(R.id.right_button).performClick();
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return upload.isFinishing();
			}
		});
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		Map<String, Object> byBarcode = new HashMap<String, Object>();
		byBarcode.put("barcode", "6909999000017");
		// The wine is fetched back by its barcode, and its picture list counts both pictures.
		JSONObject wine = new JSONObject(HttpUtil.httpPost(
				"http://wine-api.example:8081/app/scanWine/getSingalWineInfo/", byBarcode)).getJSONObject("backData");
		assertEquals("山谷赤霞珠", wine.getString("cnName"));
		assertEquals("2009", wine.getString("year"));
		assertEquals("199", wine.getString("price"));
		assertEquals(2, wine.getJSONArray("pictrueList").length());
		JSONArray feed = new JSONObject(HttpUtil.httpGet("http://wine-api.example:8081/app/userAct/10/0"))
				.getJSONArray("backData");
		// The newest feed entry is this upload. It is tied to the wine through objId and carries
		// the user's display name, the comment as remark, 4.5 as expert grade and both pictures.
		JSONObject item = feed.getJSONObject(0);
		assertEquals("莉莉", item.getString("userName"));
		assertEquals("黑莓香气，收尾干净", item.getString("remark"));
		assertEquals(4.5, item.getDouble("expertGrade"), 0);
		assertEquals(2, item.getJSONArray("pics").length());
		assertTrue(item.getString("objId").equals(wine.getString("id")));
	}
}
