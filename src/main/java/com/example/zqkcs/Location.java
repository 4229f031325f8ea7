/*
 * The Application subclass, created before any activity. It first copies the bundled database into
 * place, then builds the map manager that the map and offline-map screens pass to the SDK.
 */
package com.example.zqkcs;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.example.zqkcs.service.ImportDBFile;

/**
 * The app's Application: imports the bundled database before any screen opens and holds the
 * map SDK's manager that the map screens share.
 */
public class Location extends Application {
	public BMapManager mBMapManager = null;
	// The last longitude the map screen received.
	public static String longitude = "";

	@Override
	public void onCreate() {
		super.onCreate();
		new ImportDBFile(this).importDB();
		mBMapManager = new BMapManager(this);
		// The SDK key is not part of this project.
		mBMapManager.init(null, null);
	}
}
