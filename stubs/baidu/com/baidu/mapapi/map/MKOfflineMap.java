/* Stand-in for the Baidu map SDK (not rebuilt here): only the members this project calls. */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads nothing: instead of the SDK's map data service it knows the cities registered with
 * addCity and, once a download starts, reports its progress to the listener in steps of a tenth,
 * one step every 300 ms, as TYPE_DOWNLOAD_UPDATE with the city's id.
 */
public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	private static final Map<Integer, String> cities = new HashMap<Integer, String>();
	private final Map<Integer, MKOLUpdateElement> downloads = new HashMap<Integer, MKOLUpdateElement>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKOfflineMapListener listener;

	/** The stand-in's own call: makes a city's offline map available. */
	public static void addCity(int cityID, String cityName) {
		cities.put(cityID, cityName);
	}

	public boolean init(BMapManager bmapMan, MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	/**
	 * Finds only exact names among addCity's cities, unlike the SDK, which searches its own city
	 * list.
	 */
	public ArrayList<MKOLSearchRecord> searchCity(String city) {
		ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
		for (Map.Entry<Integer, String> entry : cities.entrySet()) {
			if (entry.getValue().equals(city)) {
				MKOLSearchRecord record = new MKOLSearchRecord();
				record.cityID = entry.getKey();
				records.add(record);
			}
		}
		return records;
	}

	public boolean start(final int cityID) {
		if (!cities.containsKey(cityID) || downloads.containsKey(cityID)) {
			return false;
		}
		final MKOLUpdateElement element = new MKOLUpdateElement();
		element.cityName = cities.get(cityID);
		downloads.put(cityID, element);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				element.ratio += 10;
				listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
				if (element.ratio < 100) {
					handler.postDelayed(this, 300);
				}
			}
		}, 300);
		return true;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return downloads.get(cityID);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
