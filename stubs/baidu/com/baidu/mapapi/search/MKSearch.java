/* Stand-in for the Baidu map SDK (not rebuilt here): only the members this project calls. */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches, instead of the SDK's map data service, the places registered with addPlace, and
 * answers on the main thread as the SDK does: a result with error 0, or no result with error 100
 * when nothing is found.
 */
public class MKSearch {
	public static final int TYPE_POI_LIST = 11;
	public static final int ERROR_RESULT_NOT_FOUND = 100;
	private static final List<MKPoiInfo> places = new ArrayList<MKPoiInfo>();
	private MKSearchListener listener;

	/** The stand-in's own call: makes a place findable by name within its city. */
	public static void addPlace(String city, String name, GeoPoint pt) {
		MKPoiInfo info = new MKPoiInfo();
		info.city = city;
		info.name = name;
		info.pt = pt;
		places.add(info);
	}

	public boolean init(BMapManager bmapMan, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/**
	 * Matches places in exactly that city whose name contains key, and always returns 0; the SDK
	 * sends the query to its service.
	 */
	public int poiSearchInCity(String city, String key) {
		final ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (MKPoiInfo info : places) {
			if (info.city.equals(city) && info.name.contains(key)) {
				found.add(info);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (found.isEmpty()) {
					listener.onGetPoiResult(null, TYPE_POI_LIST, ERROR_RESULT_NOT_FOUND);
				} else {
					listener.onGetPoiResult(new MKPoiResult(found), TYPE_POI_LIST, 0);
				}
			}
		});
		return 0;
	}
}
