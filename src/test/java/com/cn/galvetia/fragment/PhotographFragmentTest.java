/*
 * Checks the photograph screen end to end under Robolectric, with DeviceCamera shadowing the
 * platform camera and native graphics so pictures really encode and decode. Two tests reach the
 * screen as a user would and follow the picture to the screen that receives it. One goes from the
 * main screen's camera popup into CaptureActivity, the other from the profile's avatar into
 * PhotographActivity. The third test calls the static saveToSDCard directly. Most clicks go
 * through click, so any work they post has run before the next assertion.
 */
package com.cn.galvetia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.cn.galvetia.DeviceCamera;
import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;
import com.cn.galvetia.activity.CaptureActivity;
import com.cn.galvetia.activity.MainActivity;
import com.cn.galvetia.activity.PhotographActivity;
import com.cn.galvetia.activity.UpLoadActivityTest;
import com.cn.galvetia.activity.UpLoadActivity;
import com.cn.galvetia.activity.UpdateUserInfoActivity;

/** The photograph screen, through the host's camera (a device's camera, DeviceCamera). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotographFragmentTest {

	/**
	 * Clicks, then idles the main looper; anything the click posts, such as a fragment swap or a
	 * toast, would otherwise still be queued when the test asserts.
	 */
	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void fromTheMainPopupTakesAPictureForTheUploadScreen() throws Exception {
		TestSupport.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.camera_button).performClick();
		UpLoadActivityTest.popup().getContentView().findViewById(R.id.photograph).performClick();
		FragmentActivity capture = TestSupport.open(TestSupport.nextStarted());
		assertTrue(capture instanceof CaptureActivity);

		// the switch to the scanner and back
		click(capture, R.id.transcation_fragment_button);
		assertTrue(capture.getSupportFragmentManager().findFragmentById(R.id.capture_fragment) instanceof ScanerFragment);
		click(capture, R.id.switching);
		assertTrue(capture.getSupportFragmentManager().findFragmentById(R.id.capture_fragment) instanceof PhotographFragment);
		UpLoadActivityTest.surfaceShows(capture);

		click(capture, R.id.photo_help_button);
		assertEquals(View.VISIBLE, capture.findViewById(R.id.help_layout).getVisibility());
		click(capture, R.id.help_ok_button);
		assertEquals(View.GONE, capture.findViewById(R.id.help_layout).getVisibility());
		// The flash state is read back from the last DeviceCamera opened, so checking the box must
		// reach the camera's parameters, not just the view.
		click(capture, R.id.open_light_check);
		assertEquals(Camera.Parameters.FLASH_MODE_ON, DeviceCamera.last.getParameters().getFlashMode());

		// The first shot shows the success toast and the OK button; retake then hides the preview,
		// so a second shot is needed before OK.
		click(capture, R.id.photograph);
		assertEquals("拍照成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, capture.findViewById(R.id.ok).getVisibility());
		click(capture, R.id.retake);
		assertEquals(View.GONE, capture.findViewById(R.id.photographed_preview_layout).getVisibility());
		click(capture, R.id.photograph);
		ImageView preview = (ImageView) capture.findViewById(R.id.preview_image);
		// The cast requires the preview to hold a BitmapDrawable; any other drawable fails with
		// ClassCastException rather than an assertion.
		assertEquals(480, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

		click(capture, R.id.ok);
		// OK hands the saved file to UpLoadActivity through its path extra, which must name a
		// non-empty file.
		Intent upload = TestSupport.nextStarted();
		assertEquals(UpLoadActivity.class.getName(), upload.getComponent().getClassName());
		assertTrue(new File(upload.getStringExtra("path")).length() > 0);
		BitmapFactory.Options saved = new BitmapFactory.Options();
		// Bounds-only decoding fills outMimeType without allocating pixels, which is enough to
		// prove the file is a JPEG.
		saved.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(upload.getStringExtra("path"), saved);
		assertEquals("image/jpeg", saved.outMimeType);
		assertTrue(capture.isFinishing());
	}

	@Test
	public void forTheAvatarCropsThePicture() throws Exception {
		TestSupport.logIn("demo", "demo123");
		Activity profile = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().visible().get();
		profile.findViewById(R.id.user_ic_image).performClick();
		UpLoadActivityTest.popup().getContentView().findViewById(R.id.photograph).performClick();
		PhotographActivity screen = TestSupport.open(shadowOf(profile).getNextStartedActivityForResult().intent);
		// In the avatar mode the switch to the scanner is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.transcation_fragment_button).getVisibility());
		// no folder for the picture (a file holds its name): it says so and stays for another go
		File folder = new File(Environment.getExternalStorageDirectory(), "pinpin9");
		assertTrue(folder.createNewFile());
		UpLoadActivityTest.takePicture(screen);
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
		// With the blocking file gone, OK alone now saves: the picture from the failed try is
		// still held, so no new shot is taken.
		assertTrue(folder.delete());
		click(screen, R.id.ok);

		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The crop goes out as the platform's crop action on the saved file's Uri, started for a
		// result.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(new File(crop.getData().getPath()).isFile());
		// The cropper's reply is faked as a 150 by 150 bitmap in the data extra; the screen must
		// pass it on, since the UpdateUserInfoActivity intent it starts has to carry a data
		// parcelable.
		Intent cropped = new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(150, 150,
				android.graphics.Bitmap.Config.ARGB_8888));
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, cropped);
		Intent avatar = TestSupport.nextStarted();
		assertEquals(UpdateUserInfoActivity.class.getName(), avatar.getComponent().getClassName());
		assertNotNull(avatar.getParcelableExtra("data"));
	}

	@Test
	public void namesThePictureByTheSecondItIsSaved() throws Exception {
		// A null bitmap saves nothing and gives a null path.
		assertNull(PhotographFragment.saveToSDCard(null));
		// Names use yyyyMMddHHmmss, whose fixed-width digits sort in time order, so the stamp need
		// only lie between the times formatted just before and just after; a save that straddles a
		// second boundary still passes.
		SimpleDateFormat second = new SimpleDateFormat("yyyyMMddHHmmss");
		String before = second.format(new Date());
		File saved = new File(PhotographFragment.saveToSDCard(BitmapFactory.decodeByteArray(
				DeviceCamera.scene(640, 480), 0, DeviceCamera.scene(640, 480).length)));
		String after = second.format(new Date());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "pinpin9"), saved.getParentFile());
		assertTrue(saved.getName().matches("\\d{14}\\.jpg"));
		String stamp = saved.getName().substring(0, 14);
		assertTrue(before.compareTo(stamp) <= 0 && stamp.compareTo(after) <= 0);
		// The file keeps the bitmap's full 640 width, so saving neither scales nor turns it.
		assertEquals(640, BitmapFactory.decodeFile(saved.getPath()).getWidth());
	}
}
