/*
 * Drives the photo album under Robolectric: a card filled before each test, the album's list of
 * folders, one folder's preview grid, and the chosen picture's path handed back to the screen that
 * asked for it. fillTheCard writes the fixtures and openFolder walks from the album that the
 * calling screen started to the preview of one folder. The tests then check the list while the
 * card is still being scanned, and the result on the upload and profile screens. The DeviceCamera
 * shadow supplies the JPEG bytes for the fixtures and backs the camera used by the upload test.
 */
package com.cn.galvetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.galvetia.DeviceCamera;
import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;

/** The album: folders with pictures on the card, a folder's pictures, the chosen one handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoAlbumActivityTest {

	/** The card: DCIM with three photos (and a hidden one and a note), Wines with one 300x600 picture. */
	@Before
	public void fillTheCard() throws Exception {
		// The hidden file and the text note sit beside three photos, so the DCIM count of (3)
		// checked in openFolder shows that both are left out. Wines holds a portrait picture, so
		// its cover and the avatar are scaled from a source taller than it is wide.
		File card = Environment.getExternalStorageDirectory();
		for (String name : new String[] { "DCIM/a.jpg", "DCIM/b.jpg", "DCIM/c.jpg", "DCIM/.hidden.jpg" }) {
			write(new File(card, name), DeviceCamera.scene(640, 480));
		}
		write(new File(card, "DCIM/notes.txt"), "酒单".getBytes("UTF-8"));
		write(new File(card, "Wines/label.jpg"), DeviceCamera.scene(300, 600));
	}

	private static void write(File file, byte[] bytes) throws Exception {
		// The parent folders are created first because FileOutputStream fails when the folder is
		// missing.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
	}

	/** Opens the album that the screen started (with its number of folders), then the named folder. */
	private static PhotoPreviewActivity openFolder(final int folders, String name) throws Exception {
		// The album is opened from the intent the calling screen started last, so the caller must
		// already have tapped its album entry.
		final PhotoAlbumActivity album = TestSupport.open(TestSupport.nextStarted());
		final AbsListView list = (AbsListView) album.findViewById(R.id.photo_album_list);
		// The list fills after creation, so the test waits until it has exactly the expected
		// number of rows: 2 for DCIM and Wines, or 3 when the camera's folder exists too.
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == folders;
			}
		});
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView folder = (TextView) list.getChildAt(i).findViewById(R.id.photo_ablum_name_text);
			TextView count = (TextView) list.getChildAt(i).findViewById(R.id.photo_count_text);
			ImageView cover = (ImageView) list.getChildAt(i).findViewById(R.id.front_cover_image);
			// Every row's cover is checked, not only the chosen one. A 640x480 photo scales to
			// about 50x38 and the 300x600 label to 25x50, so the longer side is 50 in both cases.
			Bitmap picture = ((BitmapDrawable) cover.getDrawable()).getBitmap();
			assertEquals(50, Math.max(picture.getWidth(), picture.getHeight())); // scaled to fit 50x50
			if (folder.getText().toString().equals("DCIM")) {
				assertEquals("(3)", count.getText().toString());
			}
			if (folder.getText().toString().equals(name)) {
				// The click sits inside the loop so the assertions still run on every row, while
				// only the row with the matching name starts the preview.
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		// The preview's grid also fills late, so the method returns only once the grid has at
		// least one cell.
		final PhotoPreviewActivity photos = TestSupport.open(TestSupport.nextStarted());
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((AbsListView) photos.findViewById(R.id.photo_preview_grid)).getChildCount() > 0;
			}
		});
		return photos;
	}

	@Test
	public void theListLaysOutWhileTheCardIsScanned() throws Exception {
		// Thirty extra folders, each holding a large photo, keep the scan going long enough for
		// layouts to happen while folders are still being added.
		byte[] photo = DeviceCamera.scene(1600, 1200);
		for (int i = 0; i < 30; i++) {
			write(new File(Environment.getExternalStorageDirectory(), "Trip" + i + "/photo.jpg"), photo);
		}
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class).setup().visible().get();
		AbsListView list = (AbsListView) album.findViewById(R.id.photo_album_list);
		// The loop runs up to 200 rounds and forces a layout in each, so the list lays out again
		// and again while its adapter grows. It stops as soon as all folders are in.
		for (int i = 0; i < 200 && list.getAdapter().getCount() < 32; i++) {
			list.requestLayout(); // as a touch or scroll on the list does
			TestSupport.settle(20);
		}
		// 30 trip folders plus DCIM and Wines give 32.
		assertEquals(32, list.getAdapter().getCount()); // the trips, DCIM and Wines
	}

	@Test
	public void theChosenPictureGoesToTheUploadScreen() throws Exception {
		// The user logs in first because fromTheCamera reaches the upload screen. Cell 1 is then
		// the add cell that follows the one camera picture.
		TestSupport.logIn("demo", "demo123");
		ActivityController<UpLoadActivity> upload = UpLoadActivityTest.fromTheCamera();
		UpLoadActivityTest.cell(upload.get(), 1).performClick();
		UpLoadActivityTest.popup().getContentView().findViewById(R.id.select_from_album).performClick();
		PhotoPreviewActivity photos = openFolder(3, "DCIM"); // DCIM, Wines, and pinpin9 with the camera's picture
		AbsListView grid = (AbsListView) photos.findViewById(R.id.photo_preview_grid);
		assertEquals(3, grid.getChildCount());
		// Position 2 is the last of DCIM's three photos. Whatever order the grid uses, the path
		// handed back must lie under the card's DCIM folder.
		grid.performItemClick(grid.getChildAt(2), 2, 2);

		Intent back = TestSupport.nextStarted();
		assertTrue(back.getStringExtra("imagePath").startsWith(new File(Environment.getExternalStorageDirectory(), "DCIM").getPath()));
		// The album's result is delivered to the upload screen as a new intent, and the preview
		// must have finished itself once it sent the result.
		upload.newIntent(back);
		assertTrue(photos.isFinishing());
		// the grid: the camera's picture, the album's, the add cell
		ImageView added = (ImageView) UpLoadActivityTest.cell(upload.get(), 1).findViewById(R.id.image);
		// 640 is the width of the DCIM fixtures, so the new cell shows a full album picture rather
		// than a 50-pixel cover; cell 2 exists because the add cell moved along.
		assertEquals(640, ((BitmapDrawable) added.getDrawable()).getBitmap().getWidth());
		assertNotNull(UpLoadActivityTest.cell(upload.get(), 2));
	}

	@Test
	public void theChosenPictureBecomesTheAvatar() throws Exception {
		TestSupport.logIn("demo", "demo123");
		ActivityController<UpdateUserInfoActivity> profile = Robolectric.buildActivity(UpdateUserInfoActivity.class)
				.setup().visible();
		profile.get().findViewById(R.id.user_ic_image).performClick();
		UpLoadActivityTest.popup().getContentView().findViewById(R.id.select_from_album).performClick();
		// No camera picture was taken here, so only DCIM and Wines are listed, and Wines' single
		// picture is at position 0.
		PhotoPreviewActivity photos = openFolder(2, "Wines");
		AbsListView grid = (AbsListView) photos.findViewById(R.id.photo_preview_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);

		Intent back = TestSupport.nextStarted();
		// The preview addresses its result to the profile screen by class name.
		assertEquals(UpdateUserInfoActivity.class.getName(), back.getComponent().getClassName());
		profile.newIntent(back);
		Bitmap avatar = ((BitmapDrawable) ((ImageView) profile.get().findViewById(R.id.user_ic_image)).getDrawable())
				.getBitmap();
		// The 300x600 label comes back as a 150x150 avatar, so the profile screen does not keep
		// the picture's 1:2 shape.
		assertEquals(150, avatar.getWidth());
		assertEquals(150, avatar.getHeight());
	}
}
