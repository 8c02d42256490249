package com.rentarix.tdapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric hosts the app. Builds the manifest's launcher activity, runs the main
 * looper through the splash, follows each activity started and prints the screen it ends on
 * (its class and visible texts) and saves it as target/screen.png.
 * mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		System.out.println("Screen: " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// Before layout, the decor view can be 0 by 0, and createBitmap rejects zero sizes.
		Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The path is relative to the working directory, and the target folder must exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Starts the launcher activity and follows the started ones; returns the last one. */
	public static Activity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first LAUNCHER activity of this package; get(0) throws if the manifest has none.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity activity = null;
		while (intent != null) {
			// setup() drives the activity through create, start, resume and visible.
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			// Advances looper time by four seconds without real waiting, so delayed starts such as
			// a splash's fire.
			shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
			// The loop ends when a screen starts nothing more; it would never end if screens kept
			// starting each other.
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return activity;
	}

	private static void printTexts(View v) {
		// Hidden and gone views are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			// An empty field prints its hint in brackets, for example "[hint]", and one with
			// neither text nor hint is left out.
			String text = tv.getText().length() > 0 ? tv.getText().toString() : (tv.getHint() == null ? "" : "[" + tv.getHint() + "]");
			if (text.length() > 0) {
				System.out.println("  " + v.getClass().getSimpleName() + ": " + text);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
