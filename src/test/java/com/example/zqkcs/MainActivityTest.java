/*
 * Tests the home screen with no server. The ads come from the mainad row of the imported database
 * and from pictures in the album folder, pages flip on flings and on a timer, and a tap views the
 * current page's address. The static helpers are shared with the other test classes: they open
 * android.db, write one-colour PNGs and read back what an ImageView shows.
 */
package com.example.zqkcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.example.shlxgj.R;
import com.example.zqkcs.service.ImportDBFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The home screen without wifi (Robolectric's default network is mobile). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	static SQLiteDatabase db() {
		// DB_PATH is set when Location.onCreate builds ImportDBFile. Robolectric creates the
		// Application for each test, so the path is ready here.
		return SQLiteDatabase.openOrCreateDatabase(ImportDBFile.DB_PATH + "/android.db", null);
	}

	static void savePicture(String name, int color) throws Exception {
		// One colour fills the whole bitmap, so any pixel read back shows which file was loaded.
		Bitmap bm = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(new File(PictureUtil.getAlbumDir(), name))) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static int pictureColor(MainActivity activity, int id) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
		// Pixel (1, 1) lies inside the 40 by 20 picture. The cast fails if the view holds anything
		// other than a bitmap.
		return drawable.getBitmap().getPixel(1, 1);
	}

	static boolean dotSelected(MainActivity activity, int id) {
		return activity.findViewById(id).isSelected();
	}

	@Test
	public void startImportsTheDatabaseAndShowsTheAdsNamedInMainad() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof Location);
		int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
		for (int i = 0; i < 4; i++) {
			savePicture("ad" + i + ".png", colors[i]);
		}
		// The trailing space in 'ad3.png ' still finds the yellow file, so picture names are
		// trimmed before use.
		db().execSQL("update mainad set ad1id='ad0.png',ad2id='ad1.png',ad3id='ad2.png',ad4id='ad3.png ',adturnon='1'");
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		int[] pictures = {R.id.mainpic_1, R.id.mainpic_2, R.id.mainpic_3, R.id.mainpic_4};
		for (int i = 0; i < 4; i++) {
			assertEquals(colors[i], pictureColor(activity, pictures[i]));
		}
		assertEquals("1", MainActivity.adturnon);
		// On the first page the fourth dot is selected. Dots run opposite to pages: page i lights
		// dot 4 - i, so page 1 lights dot 3 and page 3 lights dot 1.
		assertTrue(dotSelected(activity, R.id.home_ratio_img_04));
	}

	private static void fling(MainActivity activity, float fromX, float toX) {
		MyScrollView scrollView = activity.findViewById(R.id.viewflipper_scrollview);
		long t = SystemClock.uptimeMillis();
		// Down, move and up, spread over 40 ms and 200 pixels, go through the scroll view's
		// dispatch, where MyScrollView hands each one to the detector.
		scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void flingsFlipTheAdsAndTheDotsFollow() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ViewFlipper flipper = activity.findViewById(R.id.mViewFliper_vf);
		// Moving from 300 to 100 is a leftward fling, which shows the next page: 0 becomes 1.
		fling(activity, 300, 100);
		assertEquals(1, flipper.getDisplayedChild());
		assertTrue(dotSelected(activity, R.id.home_ratio_img_03));
		assertTrue(!dotSelected(activity, R.id.home_ratio_img_04));
		// Two rightward flings go back from 1 to 0, then wrap round to the last page, 3.
		fling(activity, 100, 300);
		fling(activity, 100, 300);
		assertEquals(3, flipper.getDisplayedChild());
		assertTrue(dotSelected(activity, R.id.home_ratio_img_01));
		assertTrue(!dotSelected(activity, R.id.home_ratio_img_04));
	}

	@Test
	public void adsFlipByThemselvesEveryEightSeconds() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ViewFlipper flipper = activity.findViewById(R.id.mViewFliper_vf);
		long start = System.currentTimeMillis();
		// Real time is used here, polling the main looper every 200 ms for up to 12 s until the
		// first flip.
		while (flipper.getDisplayedChild() == 0 && System.currentTimeMillis() - start < 12000) {
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The timer starts during setupActivity, before start was read, so the bound is a little
		// under eight seconds.
		assertTrue(System.currentTimeMillis() - start >= 7800);
		assertEquals(1, flipper.getDisplayedChild());
		assertTrue(dotSelected(activity, R.id.home_ratio_img_03));
	}

	@Test
	public void tappingTheAdViewsTheCurrentPagesAddress() {
		// Only the first two pages get addresses; the third keeps whatever the bundled row holds.
		db().execSQL("update mainad set ad1httpaddr='http://a.example/1',ad2httpaddr='http://a.example/2'");
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		fling(activity, 300, 100);
		activity.findViewById(R.id.mViewFliper_vf).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://a.example/2", intent.getDataString());
		fling(activity, 300, 100);
		activity.findViewById(R.id.mViewFliper_vf).performClick();
		// On the third page the tap starts nothing.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void titleButtonClosesTheScreen() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The title button finishes the home screen.
		activity.findViewById(R.id.title_set_bn).performClick();
		assertTrue(activity.isFinishing());
	}
}
