/*
 * Follows the chain of activities the app starts from launch. After each activity it gives the
 * looper and background threads three seconds, then opens whatever start request is pending, and
 * stops when none is left. Only the last activity reached is captured: its decor view is drawn
 * into a bitmap at its laid-out size and saved. The texts of its visible TextViews are then
 * printed depth first. Native graphics mode makes the drawn bitmap hold real pixels.
 */
package com.cn.galvetia;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.galvetia.activity.SplashActivity;

/**
 * The start: runs the app as Android's launcher would, with the server stand-in on this machine. It starts
 * SplashActivity, then each activity that the app starts, lets the looper run, writes a PNG of the screen to
 * target/screens/ and prints the texts on it. Kept out of the normal test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		TestSupport.server();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity shown = Robolectric.buildActivity(SplashActivity.class, intent).setup().visible().get();
		// The loop ends only after a settle passes with no new start request. An app that keeps
		// starting activities would keep the loop going.
		for (Intent next; ; ) {
			TestSupport.settle(3000);
			if ((next = TestSupport.nextStarted()) == null) {
				break;
			}
			shown = TestSupport.open(next);
		}
		View screen = shown.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + shown.getClass().getSimpleName() + ".png");
		// Creates target/screens/ if it is missing, so the first run can write the file.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + shown.getClass().getName() + " -> " + file);
		printTexts(screen);
	}

	private static void printTexts(View view) {
		// A view that is not visible is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so only words that appear on the screen are listed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
