package com.example.zqkcs;

import static com.example.zqkcs.MainActivityTest.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.example.shlxgj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The map screen as home, the line detail and a station row open it. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	@Before
	public void setUp() {
		db().execSQL("insert into bus_detailed values (1,'71路','经外滩至静安寺','5:00-23:00')");
		String[] stations = {"外滩(上行)", "静安寺(上行)", "中山公园(上行)"};
		for (int i = 0; i < 3; i++) {
			db().execSQL("insert into bus_line values (?,'71路',?)", new Object[]{i + 1, stations[i]});
		}
		// The places are named without the suffix, so they match only because LocationOverlayDemo
		// cuts it off before searching.
		MKSearch.addPlace("上海", "外滩", new GeoPoint(31240000, 121490000));
		MKSearch.addPlace("上海", "静安寺", new GeoPoint(31223000, 121445000));
	}

	private static MapView open(Intent intent) {
		LocationOverlayDemo map = Robolectric.buildActivity(LocationOverlayDemo.class, intent).setup().get();
		// Idling delivers the search results and the location fix posted during setup.
		shadowOf(Looper.getMainLooper()).idle();
		return map.findViewById(R.id.bmapView);
	}

	@SuppressWarnings("unchecked")
	private static String marked(MapView map) {
		StringBuilder text = new StringBuilder();
		// Overlay 0 is the station overlay, because LocationOverlayDemo adds it first.
		for (OverlayItem item : ((ItemizedOverlay<OverlayItem>) map.getOverlays().get(0)).getAllItem()) {
			text.append(item.getTitle()).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	public void myLocationCentresTheMap() {
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2);
		fix.setLongitude(121.5);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		home.findViewById(R.id.guest_login).performClick();
		MapView map = open(shadowOf(home).getNextStartedActivity());
		// 31.2 and 121.5 degrees become 31200000 and 121500000 in GeoPoint's millionths of a
		// degree.
		assertEquals(31200000, map.getMapCenter().getLatitudeE6());
		assertEquals(121500000, map.getMapCenter().getLongitudeE6());
		// The fix's longitude is also kept as text in Location.longitude.
		assertEquals("121.5", Location.longitude);
	}

	@Test
	public void wholeLineMarksItsStationsAndClosesTheDetail() {
		Viewstoreinfo info = Robolectric.buildActivity(Viewstoreinfo.class, new Intent()
				.putExtra("line", "71路").putExtra("key1", "").putExtra("key2", "")).setup().get();
		// The whole-line button finishes the detail screen while it opens the map.
		info.findViewById(R.id.allgo_store).performClick();
		assertTrue(info.isFinishing());
		MapView map = open(shadowOf(info).getNextStartedActivity());
		// Stations are searched in id order. 中山公园 has no place, so it is missing and causes the
		// toast.
		assertEquals("外滩 静安寺", marked(map));
		assertEquals("未找到该站点", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stationTapMarksAndCentresIt() {
		Viewstoreinfo info = Robolectric.buildActivity(Viewstoreinfo.class, new Intent()
				.putExtra("line", "71路").putExtra("key1", "").putExtra("key2", "")).setup().get();
		ListView stations = info.findViewById(R.id.storeitemList);
		// Position 1 is 静安寺, the second station, so only it is marked and the map centres on it.
		stations.performItemClick(null, 1, 1);
		MapView map = open(shadowOf(info).getNextStartedActivity());
		assertEquals("静安寺", marked(map));
		assertEquals(31223000, map.getMapCenter().getLatitudeE6());
	}
}
