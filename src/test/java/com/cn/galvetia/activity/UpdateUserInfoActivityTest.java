/*
 * Tests the profile editor end to end against the test server. The first test registers a fresh
 * account over HTTP, logs in, puts a picture in the device album, and opens the editor from
 * MainActivity's avatar. It checks the stored user is shown, then edits the name and sign. It
 * replaces the avatar first through the album screens and then through a camera crop result,
 * saving after each change and reading the user row back from the local database. The helpers each
 * consume the next started intent, so they must run in the order the screens start one another.
 */
package com.cn.galvetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;
import com.cn.galvetia.model.User;
import com.cn.galvetia.protocol.BaseProtocol;
import com.cn.galvetia.sqlite.DBManager;
import com.cn.galvetia.util.HttpUtil;
import com.cn.galvetia.util.Utility;

/** Edit the profile, opened from the drawer's avatar. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUserInfoActivityTest {

	@Test
	public void showsStoredUserAndSavesNameSignAndAvatarFromAlbumAndCamera() throws Exception {
		TestSupport.server();
		// nanoTime modulo 10^8 gives each run a new login name of "p" plus up to eight digits; for
		// example, 123456789012 gives "p56789012".
		String account = "p" + System.nanoTime() % 100000000;
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("loginName", account);
		form.put("password", "secret1");
		form.put("email", account + "@mail.example");
		form.put("sessionId", "imei");
		// Registration goes straight to the server, not through a screen, and logIn then uses the
		// same name and password.
		HttpUtil.httpPost(BaseProtocol.APP_HOST + "app/register", form);
		TestSupport.logIn(account, "secret1");
		File album = new File(Utility.getSdCardPath() + "DCIM");
		album.mkdirs();
		// The album chooser lists pictures under the DCIM folder of the SD card path, so one
		// picture is placed there before any screen opens.
		Files.copy(Paths.get("stubs/server/data/user/default.png"), new File(album, "cork.png").toPath());

		// Clicking the avatar queues a start intent, and nextStarted hands that intent to
		// buildActivity, so the editor opens with the extras MainActivity put on it.
		Robolectric.buildActivity(MainActivity.class).setup().visible().get().findViewById(R.id.user_ic).performClick();
		ActivityController<UpdateUserInfoActivity> edit = Robolectric.buildActivity(UpdateUserInfoActivity.class,
				TestSupport.nextStarted()).setup().visible();
		final ImageView avatar = (ImageView) edit.get().findViewById(R.id.user_ic_image);
		// The avatar loads asynchronously, so the check waits until the ImageView holds a decoded
		// bitmap rather than a placeholder.
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return avatar.getDrawable() instanceof BitmapDrawable;
			}
		});
		// A width of 96 marks the avatar loaded for the account, which differs from the 150-wide
		// picture checked after the album pick.
		assertEquals(96, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
		assertEquals(account, ((EditText) edit.get().findViewById(R.id.user_name_edit)).getText().toString());
		// A newly registered account has no sign yet, so the field is empty.
		assertEquals("", ((EditText) edit.get().findViewById(R.id.user_sign_edit)).getText().toString());
		((EditText) edit.get().findViewById(R.id.user_name_edit)).setText("新名字");
		((EditText) edit.get().findViewById(R.id.user_sign_edit)).setText("只喝干红");

		// The album request carries type_code 2, the same value the camera request is checked for
		// further down.
		Intent toAlbum = menu(avatar, R.id.select_from_album);
		assertEquals(2, toAlbum.getIntExtra("type_code", 0));
		// The first album opens the preview grid; picking its first picture starts an intent back
		// to the editor.
		pickFirst(TestSupport.open(toAlbum), R.id.photo_album_list);
		pickFirst(TestSupport.open(TestSupport.nextStarted()), R.id.photo_preview_grid);
		// The editor already exists, so the picked picture is delivered through newIntent to the
		// same instance rather than a new screen.
		edit.newIntent(TestSupport.nextStarted());
		assertEquals(150, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

		// The first save sends both edited texts and the album picture; the returned row is what
		// the local database now holds.
		User saved = save(edit, account);
		assertEquals("新名字", saved.getUserName());
		assertEquals("只喝干红", saved.getSign());
		// The stored short photo path is the photo name with "short/" in front.
		assertEquals("short/" + saved.getPhoto(), saved.getPhotoA());
		// Fetching the picture from PIC_URL checks that the upload reached the server, not only
		// the local row.
		assertNotNull(HttpUtil.httpGet(BaseProtocol.PIC_URL + "/" + saved.getPhoto()));

		Intent toCamera = menu(avatar, R.id.photograph);
		assertEquals(PhotographActivity.class.getName(), toCamera.getComponent().getClassName());
		assertEquals(2, toCamera.getIntExtra("type_code", 0));
		// the camera's crop hands its bitmap back as "data", and PhotographFragment passes it on
		Intent crop = new Intent(RuntimeEnvironment.getApplication(), UpdateUserInfoActivity.class);
		// A blank 150 by 150 bitmap is enough here; only its arrival as "data" matters.
		crop.putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
		edit.newIntent(crop);
		String before = saved.getPhoto();
		saved = save(edit, account);
		// A second save with the camera bitmap must store a photo name different from the album
		// one, showing a new upload replaced it.
		assertNotEquals(before, saved.getPhoto());
	}

	@Test
	public void openedLoggedOutSendsToLogin() throws Exception {
		// Clearing the "pinpin9" preferences removes the stored login, so the editor has no user
		// to show.
		RuntimeEnvironment.getApplication().getSharedPreferences("pinpin9", Context.MODE_PRIVATE).edit().clear().commit();
		Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().visible();
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
	}

	/**
	 * Opens the avatar's popup menu, presses one of its buttons, and returns the intent that
	 * button started.
	 */
	private static Intent menu(View avatar, int button) {
		avatar.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(button).performClick();
		return TestSupport.nextStarted();
	}

	/**
	 * Waits for the list to fill, since its entries load asynchronously, then clicks the first
	 * row.
	 */
	private static void pickFirst(final android.app.Activity screen, int listId) throws Exception {
		final AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		// performItemClick needs a row view, so one is built from the adapter for position 0,
		// whether or not it has been laid out.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	private static User save(ActivityController<UpdateUserInfoActivity> edit, String account) throws Exception {
		// The toast is reset first so a toast left from an earlier save cannot end the wait early.
		ShadowToast.reset();
		edit.get().findViewById(R.id.save_button).performClick();
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		// Only the success text is accepted; a failure toast ends the wait and then fails here.
		assertEquals("个人资料更新成功", ShadowToast.getTextOfLatestToast());
		Cursor row = new DBManager(RuntimeEnvironment.getApplication()).query("user", null, "login_name=?",
				new String[] { account });
		// The row is looked up by login_name; moveToFirst returns false if the save wrote no row
		// for that account.
		assertTrue(row.moveToFirst());
		User user = new User();
		user.setDataFromCursor(row);
		return user;
	}
}
