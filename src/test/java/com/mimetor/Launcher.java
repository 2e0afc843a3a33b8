/*
 * A Robolectric test that opens the app as the launcher does and checks that the loading screen
 * hands over to the menu. It pumps the main looper until MainLoadingActivity finishes, then builds
 * MenuActivity from the intent that activity recorded. It prints every visible non-empty text in
 * the menu's view tree and saves a rendering of the window. It fails with an AssertionError if the
 * loading screen starts no activity.
 */
package com.mimetor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimetor.ZMHD.MainLoadingActivity;
import com.mimetor.ZMHD.MenuActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on its host, Robolectric, as Android would from the launcher: MainLoadingActivity
 * checks for an update and after 2 s opens MenuActivity, whose texts are printed and whose picture
 * is written to target/menu.png. Run with the README's start command (the stand-in of stubs/ first).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainLoadingActivity.class);
		MainLoadingActivity loading = Robolectric.buildActivity(MainLoadingActivity.class, launch).setup().get();
		// Runs at most 100 rounds, each advancing the looper clock by 100 ms (10 s of looper time)
		// with a 50 ms real sleep so the app's own threads can progress. The loop stops as soon as
		// the activity is finishing.
		for (int i = 0; i < 100 && !loading.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		// Robolectric records started activities without launching them, so the recorded intent is
		// replayed by hand.
		Intent next = shadowOf(loading).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("MainLoadingActivity did not open the menu");
		}
		// Idling once more runs work posted during setup before the view tree is read.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View screen = menu.getWindow().getDecorView();
		System.out.println("== " + menu.getClass().getSimpleName());
		print(screen);
		// NATIVE graphics mode makes draw produce real pixels. The bitmap takes the decor view's
		// laid-out size.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: target/menu.png");
	}

	/**
	 * Depth-first walk that skips a hidden view together with all of its children.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
