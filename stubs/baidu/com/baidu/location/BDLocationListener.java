/* Stand-in for the Baidu map SDK (not rebuilt here): only the members this project calls. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
