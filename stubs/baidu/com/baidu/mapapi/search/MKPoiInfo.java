/* Stand-in for the Baidu map SDK (not rebuilt here): only the members this project calls. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String name;
	public String city;
	public GeoPoint pt;
}
