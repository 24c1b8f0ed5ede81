/*
 * A single Robolectric run starts StartupActivity and polls the main looper until that activity
 * starts another one. It builds the new activity from that Intent, prints every visible non-empty
 * text on it, and saves a drawing of its window. Native graphics mode makes the Canvas draw
 * produce real pixels for the PNG.
 */
package com.norbero.iuvs2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbero.iuvs2.activity.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host: StartupActivity, its splash timer, then the screen it opens.
 * Prints the texts on that screen and writes a PNG of it to target/screens/. Not a test
 * (surefire's default includes skip it); run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		Intent next = null;
		// Up to 100 rounds, each a 100 ms real sleep followed by running whatever the main looper
		// has queued, about 10 s in all.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(startup).getNextStartedActivity();
		}
		if (next == null) {
			// Fails the run instead of printing an empty screen when no activity was started in
			// time.
			throw new IllegalStateException("the splash screen opened nothing");
		}
		// The class is loaded by the component's name, and asSubclass throws ClassCastException if
		// it is not an Activity.
		Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity shown = Robolectric.buildActivity(cls, next).setup().get();
		// Runs the work the new screen posted during setup, so its texts are in place before
		// printing.
		shadowOf(Looper.getMainLooper()).idle();
		View root = shown.getWindow().getDecorView();
		System.out.println("Screen: " + cls.getSimpleName());
		printTexts(root);
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, cls.getSimpleName() + ".png");
		// Clamped to at least 1x1 because createBitmap rejects a zero width or height, which a
		// view that was never laid out reports.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// try-with-resources closes the stream even if compress throws. The quality value 100 has
		// no effect for PNG, which is lossless.
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getPath());
	}

	private static void printTexts(View view) {
		// Same walk as AppDriver.texts: hidden subtrees are skipped, the order is depth-first, and
		// each text is indented by two spaces.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
