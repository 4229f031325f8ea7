/*
 * Renders the app's launcher screen without a device: the activity's decor view, which spans its
 * whole window, is drawn into a bitmap of the same size and written out as a PNG.
 */
package com.example.zqkcs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start example, not a test: Robolectric plays the phone, starting the app as Android does
 * (Location, then the launcher screen MainActivity), and the home screen is saved as
 * target/home.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// setupActivity also makes the activity visible, so the decor view has been laid out;
		// otherwise getWidth gives 0 and createBitmap throws on a 0 size.
		View home = Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(home.getWidth(), home.getHeight(), Bitmap.Config.ARGB_8888);
		home.draw(new Canvas(screen));
		// The path is relative to the working directory, and FileOutputStream fails if no target
		// folder exists there.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Home screen saved as target/home.png");
	}
}
