/* Stand-in for the Baidu map SDK (not rebuilt here): only the members this project calls. */
package com.baidu.location;

public class BDLocation {
	private final android.location.Location location;

	BDLocation(android.location.Location location) {
		this.location = location;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public float getRadius() {
		return location.getAccuracy();
	}
}
