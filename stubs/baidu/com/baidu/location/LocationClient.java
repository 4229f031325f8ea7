/* Stand-in for the Baidu map SDK (not rebuilt here): only the members this project calls. */
package com.baidu.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Hands on to Android's LocationManager (GPS): its last known fix first, then its updates. */
public class LocationClient {
	private final LocationManager locationManager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final LocationListener androidListener = new LocationListener() {
		@Override
		public void onLocationChanged(android.location.Location location) {
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(new BDLocation(location));
			}
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Uses only Android's GPS provider, every 1000 ms, and hands the last known fix to listeners
	 * inside start itself; the SDK locates through its own service.
	 */
	public void start() {
		try {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
					androidListener, Looper.getMainLooper());
			android.location.Location last =
					locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last != null) {
				androidListener.onLocationChanged(last);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		locationManager.removeUpdates(androidListener);
	}
}
