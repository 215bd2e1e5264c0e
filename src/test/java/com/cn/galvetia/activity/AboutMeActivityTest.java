/*
 * Opens the about screen the way a user does, from the settings row. It then checks that the shown
 * text is the two string resources, each preceded by two full-width spaces and followed by a blank
 * line.
 */
package com.cn.galvetia.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import com.cn.galvetia.R;
import com.cn.galvetia.TestSupport;

/** About, opened from the settings. */
@RunWith(RobolectricTestRunner.class)
public class AboutMeActivityTest {

	@Test
	public void showsBothPartsAsIndentedParagraphs() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
		setting.findViewById(R.id.about_me_layout).performClick();
		// The settings click only records a start request; open() turns that request into a
		// running activity.
		AboutMeActivity about = TestSupport.open(TestSupport.nextStarted());
		String shown = ((TextView) about.findViewById(R.id.about_me_content)).getText().toString();
		assertEquals("　　" + about.getString(R.string.about_me_content_part1) + "\n\n　　"
				+ about.getString(R.string.about_me_content_part2) + "\n\n", shown);
	}
}
