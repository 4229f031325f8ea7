/*
 * Opens the offline-map screen from home, starts the download and checks the progress text that
 * DownOfflineMap builds from the SDK's update events. addCity makes searchCity find a record for
 * 上海. The looper clock is then advanced in two steps, so the text is read once partway, at 10%,
 * and once at the end, at 100%.
 */
package com.example.zqkcs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.MKOfflineMap;
import com.example.shlxgj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {
	@Test
	public void downloadShowsShanghaisProgressToItsEnd() {
		MKOfflineMap.addCity(289, "上海");
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		home.findViewById(R.id.home_downloadmap).performClick();
		DownOfflineMap screen = Robolectric.buildActivity(DownOfflineMap.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		TextView progress = screen.findViewById(R.id.offline_progress);
		screen.findViewById(R.id.offline_start).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("上海离线地图已下载 10%", progress.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("上海离线地图已下载 100%", progress.getText().toString());
	}
}
