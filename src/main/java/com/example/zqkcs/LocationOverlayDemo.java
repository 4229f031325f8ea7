/*
 * Fills the map from two asynchronous sources, one for station markers and one for the device
 * location. onCreate looks up station names in bus_line of android.db and sends one POI search per
 * name, and each result adds a marker. A location client then sends fixes that move the location
 * overlay. centreOnMe, set while the extras are read, decides which of the two callbacks may move
 * the map centre.
 */
package com.example.zqkcs;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.example.shlxgj.R;
import com.example.zqkcs.service.ImportDBFile;

/**
 * The map. Extra "Locationjsonsting" names a line whose stations are marked, extra "idjsonsting"
 * the bus_line id of one station that is marked and centred; with neither the map centres on the
 * device's location, which it shows in every case.
 */
public class LocationOverlayDemo extends Activity {
	MapView mMapView;
	LocationClient mLocClient;
	MyLocationOverlay myLocationOverlay;
	ItemizedOverlay<OverlayItem> stationOverlay;
	MKSearch mSearch;
	// true when the map centres on the device's location, false when it centres on a station
	boolean centreOnMe = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_overlay);
		mMapView = (MapView) findViewById(R.id.bmapView);
		myLocationOverlay = new MyLocationOverlay(mMapView);
		stationOverlay = new ItemizedOverlay<OverlayItem>(
				getResources().getDrawable(R.drawable.station_marker), mMapView);
		// The station overlay goes in before the location overlay, so it is overlay 0; MapTest
		// reads it by that index.
		mMapView.getOverlays().add(stationOverlay);
		mMapView.getOverlays().add(myLocationOverlay);

		mSearch = new MKSearch();
		mSearch.init(((Location) getApplication()).mBMapManager, new MKSearchListener() {
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// A failed or empty search for one name shows the toast and leaves the other
				// markers in place; only the first hit is marked.
				if (error != 0 || res == null || res.getAllPoi().isEmpty()) {
					Toast.makeText(LocationOverlayDemo.this, "未找到该站点", Toast.LENGTH_SHORT).show();
					return;
				}
				MKPoiInfo poi = res.getAllPoi().get(0);
				stationOverlay.addItem(new OverlayItem(poi.pt, poi.name, poi.name));
				// When a whole line is shown, every result re-centres the map, so the map ends on
				// whichever search answered last.
				if (!centreOnMe) {
					mMapView.getController().animateTo(poi.pt);
				}
				mMapView.refresh();
			}
		});

		Bundle bundle = getIntent().getExtras();
		String line = bundle.getString("Locationjsonsting");
		String id = bundle.getString("idjsonsting");
		// The path comes from ImportDBFile, so the file has already been copied by
		// Location.onCreate.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(ImportDBFile.DB_PATH + "/" + "android.db", null);
		Cursor cursor = null;
		// An id wins when both extras are given. An empty line name counts as none, so the map
		// centres on the device.
		if (id != null) {
			centreOnMe = false;
			cursor = database.rawQuery("select station from bus_line where id=?", new String[]{id});
		} else if (line != null && !line.equals("")) {
			centreOnMe = false;
			cursor = database.rawQuery("select station from bus_line where line=? order by id", new String[]{line});
		}
		// The cursor stays null when neither extra applies, which skips both the loop and the
		// close below.
		while (cursor != null && cursor.moveToNext()) {
			String name = cursor.getString(0);
			// The direction suffix is cut as Viewstoreinfo does.
			for (String direction : new String[]{"(下行)", "(上行)"}) {
				// For example, 外滩(上行) becomes 外滩. The test is > 0, so a name that starts with the
				// suffix is left as it is.
				if (name.indexOf(direction) > 0) {
					name = name.substring(0, name.indexOf(direction));
				}
			}
			// Results come back later through onGetPoiResult, one per name, so markers appear
			// after onCreate returns.
			mSearch.poiSearchInCity("上海", name);
		}
		if (cursor != null) {
			cursor.close();
		}
		database.close();

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null) {
					return;
				}
				// The longitude is stored as text in the static field, so a fix of 121.5 is kept
				// as "121.5".
				Location.longitude = String.valueOf(location.getLongitude());
				LocationData locData = new LocationData();
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.accuracy = location.getRadius();
				myLocationOverlay.setData(locData);
				// GeoPoint takes degrees times 1e6 as an int, so a latitude of 31.2 gives
				// 31200000.
				if (centreOnMe) {
					mMapView.getController().animateTo(new GeoPoint((int) (locData.latitude * 1e6),
							(int) (locData.longitude * 1e6)));
				}
				mMapView.refresh();
			}
		});
		mLocClient.start();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped first, so no fix is handled for a map that is already
		// destroyed.
		mLocClient.stop();
		mMapView.destroy();
		super.onDestroy();
	}
}
