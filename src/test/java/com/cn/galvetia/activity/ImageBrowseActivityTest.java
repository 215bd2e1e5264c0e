/*
 * Starts the picture browser directly with an intent holding three image paths and a start
 * position. It then checks that the ViewPager shows the expected page and that exactly that page's
 * dot uses the current-point drawable. It covers the start position, a later page change and an
 * out-of-range position.
 */
package com.cn.galvetia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.galvetia.TestSupport;
import com.cn.galvetia.R;

/** The picture browser opens on the picture tapped, and its dots follow the page. */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowseActivityTest {

	/**
	 * Each call builds a separate activity, so open(5) in the test shares no view state with the
	 * open(2) browser.
	 */
	private ImageBrowseActivity open(int position) throws Exception {
		TestSupport.server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowseActivity.class);
		intent.putStringArrayListExtra("images_path",
				new ArrayList<String>(Arrays.asList("wine/red.png", "wine/white.png", "wine/rose.png")));
		intent.putExtra("image_postion", position);
		return Robolectric.buildActivity(ImageBrowseActivity.class, intent).setup().visible().get();
	}

	/** The page shown and the one highlighted dot. */
	private static void assertShows(ImageBrowseActivity browser, int page) {
		assertEquals(page, ((ViewPager) browser.findViewById(R.id.imageview_pager)).getCurrentItem());
		LinearLayout dots = (LinearLayout) browser.findViewById(R.id.point_layout);
		assertEquals(3, dots.getChildCount());
		for (int i = 0; i < 3; i++) {
			// The dot is identified by the resource id Robolectric recorded when its drawable was
			// created, since the drawables' images cannot be compared directly.
			int dot = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			assertEquals(i == page ? R.drawable.image_current_point : R.drawable.image_not_current_point, dot);
		}
	}

	@Test
	public void opensOnThePictureAndTheDotsFollow() throws Exception {
		// Position 2 is the last of the three paths, so the third dot must be the only highlighted
		// one.
		ImageBrowseActivity browser = open(2);
		assertShows(browser, 2);
		((ViewPager) browser.findViewById(R.id.imageview_pager)).setCurrentItem(0);
		// Setting the page in code must also move the highlight, so the dots follow page changes
		// and not only the start position.
		assertShows(browser, 0);
		assertShows(open(5), 0); // a position past the end shows the first
	}
}
