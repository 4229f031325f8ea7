/* Stand-in for the Baidu map SDK (not rebuilt here): only the members this project calls. */
package com.baidu.mapapi.map;

public class MKOLSearchRecord {
	public int cityID;
}
