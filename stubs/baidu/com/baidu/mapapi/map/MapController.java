/* Stand-in for the Baidu map SDK (not rebuilt here): only the members this project calls. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Sets the centre at once in this stub; the SDK moves the map there in an animation.
	 */
	public void animateTo(GeoPoint point) {
		mapView.center = point;
	}
}
