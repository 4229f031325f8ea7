/*
 * Runs the home screen against a local HTTPS server that the JVM uses as its proxy, so the app's
 * requests to its fixed host reach files the tests write into a temporary folder. AsyncTask work
 * is held in a paused executor and released by open, which lets each test write the check page and
 * pictures before anything is fetched. The cases are: a matching version that stores the ad row
 * and downloads only the missing pictures, a newer version that shows the update dialog, and a
 * missing check page.
 */
package com.example.zqkcs;

import static com.example.zqkcs.MainActivityTest.db;
import static com.example.zqkcs.MainActivityTest.pictureColor;
import static com.example.zqkcs.MainActivityTest.savePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.example.shlxgj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.net.ssl.HttpsURLConnection;

/** The home screen on wifi, against the shop server stand-in reached as the JVM's HTTPS proxy. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckverTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ServerSocket server;
	/**
	 * Holds every AsyncTask until runAll, so network work runs only when open asks for it.
	 */
	private final PausedExecutorService executor = new PausedExecutorService();

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(executor);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is switched to wifi, unlike MainActivityTest, which keeps the default
		// mobile network.
		shadowOf(cm.getActiveNetworkInfo()).setConnectionType(ConnectivityManager.TYPE_WIFI);
		folder.newFolder("shanghai");
		// Port 0 takes any free port, which is read back below. Files are served from the folder
		// root, which is why the check page and pictures go under shanghai.
		server = shop.ShopServer.start(0, folder.getRoot().toPath());
		// HTTPS connections created after this use a socket factory that trusts the server's
		// certificate.
		HttpsURLConnection.setDefaultSSLSocketFactory(shop.ShopServer.tls().getSocketFactory());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
	}

	@After
	public void tearDown() throws Exception {
		// Clearing the proxy properties keeps later tests in the same JVM from sending HTTPS to a
		// closed port.
		server.close();
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	private void serveCheck(int version) throws Exception {
		// The page is single-quoted JSON with stray spaces in ad4id and adturnon. The first test
		// expects them stored trimmed, as an empty ad4id and "1".
		Files.writeString(folder.getRoot().toPath().resolve("shanghai/shcheckver.asp"), "{'version':" + version
				+ ",'msg':'有新版本','ad1id':'w1.png','ad1httpaddr':'http://a.example/1','ad2id':'w2.png',"
				+ "'ad2httpaddr':'http://a.example/2','ad3id':'w3.png','ad3httpaddr':'http://a.example/3',"
				+ "'ad4id':' ','ad4httpaddr':'','adturnon':'1 '}");
	}

	private MainActivity open() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Background tasks run, then their main-thread results, and the round is repeated, so work
		// queued from a first result also finishes.
		for (int i = 0; i < 2; i++) {
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void sameVersionStoresTheAdsAndFetchesOnlyTheMissingPictures() throws Exception {
		serveCheck(12);
		savePicture("w1.png", Color.RED);
		Path shop = folder.getRoot().toPath().resolve("shanghai");
		// The server's w2.png is the red picture moved there, while the local w1.png is blue, so
		// each page's colour shows which file it was loaded from.
		Files.move(new File(PictureUtil.getAlbumDir(), "w1.png").toPath(), shop.resolve("w2.png"));
		savePicture("w1.png", Color.BLUE);
		MainActivity activity = open();
		// Blue means the local w1.png was kept rather than fetched again. Red means w2.png was
		// downloaded, and it is now saved in the album folder.
		assertEquals(Color.BLUE, pictureColor(activity, R.id.mainpic_1));
		assertEquals(Color.RED, pictureColor(activity, R.id.mainpic_2));
		assertTrue(new File(PictureUtil.getAlbumDir(), "w2.png").exists());
		// No w3.png exists anywhere, so the third page stays empty.
		assertEquals(null, ((android.widget.ImageView) activity.findViewById(R.id.mainpic_3)).getDrawable());
		Cursor row = db().rawQuery("select ad1id,ad2httpaddr,ad4id,adturnon from mainad", null);
		row.moveToNext();
		assertEquals("w1.png|http://a.example/2||1", row.getString(0) + "|" + row.getString(1) + "|"
				+ row.getString(2) + "|" + row.getString(3));
		assertEquals("1", MainActivity.adturnon);
	}

	@Test
	public void newerVersionPromptsTheUpdateWhoseButtonViewsTheApk() throws Exception {
		// 13 is newer than the version 12 that the first test treats as current.
		serveCheck(13);
		MainActivity activity = open();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新版本", shadowOf(dialog).getMessage().toString());
		// The positive button is UpdateManager's download button, which starts an ACTION_VIEW of
		// the APK address.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://www.shop.example/shanghai/shlxgj.apk", intent.getDataString());
	}

	@Test
	public void missingCheckPageShowsTheFailureToast() {
		// No check page is written in this test, so the check fails.
		open();
		assertEquals("检测软件版本失败", ShadowToast.getTextOfLatestToast());
	}
}
