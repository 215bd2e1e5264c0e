/*
 * Opens four screens directly, with default intents, and checks what each shows from its own data:
 * the chateau's name, text and image, seven rank rows, an empty comment screen, and two photo
 * screens. The photo screens must stay open although their photo file is absent. All checks run in
 * one test, one screen after another.
 */
package com.cn.galvetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;
import com.cn.galvetia.activity.test.ChateauInfoTestActivity;
import com.cn.galvetia.activity.test.CommentTestActivity;
import com.cn.galvetia.activity.test.ProductInfoTestActivity;

/**
 * The screens nothing in the app opens, started as Android would. Their photo path is fixed
 * (/storage/sdcard0/DCIM/Camera/IMG_20140504_202831.jpg) and missing here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as a device does: a missing one gives no bitmap
public class OtherScreensTest {

	/**
	 * Builds, starts and shows the activity with no extras, so each screen runs from its built-in
	 * data alone.
	 */
	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().visible().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void openAsTheirCodeSays() throws Exception {
		ChateauInfoTestActivity chateau = open(ChateauInfoTestActivity.class);
		assertEquals("拉菲酒庄\tChateau Lafite Roth", text(chateau, R.id.chateau_name));
		// The HTML content reaches the view as plain text, with the tags dropped and paragraph
		// breaks as blank lines; only that fragment is checked.
		assertTrue(text(chateau, R.id.chateau_info_content).contains("强调\n\n斜体\n\n超链接HTML入门学习HTML!"));
		assertTrue(((ImageView) chateau.findViewById(R.id.chateau_image)).getDrawable() != null);

		ListView ranks = (ListView) open(ProductInfoTestActivity.class).findViewById(R.id.rp_rank_list);
		assertEquals(7, ranks.getAdapter().getCount());
		// Row 6 is built straight from the adapter rather than from the ListView's children, so
		// the check does not depend on how many rows fit on screen.
		View rank = ranks.getAdapter().getView(6, null, ranks);
		assertEquals("2009", ((TextView) rank.findViewById(R.id.time)).getText().toString());
		assertEquals("1000¥", ((TextView) rank.findViewById(R.id.price)).getText().toString());
		assertEquals("专家评分4.8", ((TextView) rank.findViewById(R.id.grade)).getText().toString());

		CommentTestActivity comment = open(CommentTestActivity.class);
		// No children under android.R.id.content means the comment screen sets no layout.
		assertEquals(0, ((ViewGroup) comment.findViewById(android.R.id.content)).getChildCount());

		// Confirms the precondition that the fixed photo path does not exist in the test
		// environment.
		assertFalse(new File("/storage/sdcard0/DCIM/Camera/IMG_20140504_202831.jpg").exists());
		PhotoProcessActivity process = open(PhotoProcessActivity.class);
		TestSupport.settle(200);
		// The surface view exists and the screen keeps running although it has no photo to draw.
		assertTrue(process.findViewById(R.id.photo_process_surface) instanceof SurfaceView);
		assertFalse(process.isFinishing());

		TempPhotoProcessActivity temp = open(TempPhotoProcessActivity.class);
		// The image view holds a BitmapDrawable whose bitmap is null, the result of decoding the
		// missing file.
		assertNull(((BitmapDrawable) ((ImageView) temp.findViewById(R.id.photo_process_image)).getDrawable()).getBitmap());
		temp.findViewById(R.id.pruneOk).performClick();
		temp.findViewById(R.id.pruneCancel).performClick();
		// After the OK and cancel taps, the OK label is unchanged and the screen is still open.
		assertEquals("确定", text(temp, R.id.pruneOk));
		assertFalse(temp.isFinishing());
	}
}
