/*
 * Starts the download of the offline map for 上海 and keeps one line of text updated with its
 * progress. onCreate binds the SDK's offline-map object to the manager held by the Location
 * application, so Location.onCreate must already have run. The start button searches the city by
 * name and starts the first record found. The SDK then reports progress through
 * onGetOfflineMapState, and onDestroy releases the object.
 */
package com.example.zqkcs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MKOLSearchRecord;
import com.baidu.mapapi.map.MKOLUpdateElement;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;
import com.example.shlxgj.R;

import java.util.ArrayList;

/** Downloads Shanghai's offline map and shows its progress. */
public class DownOfflineMap extends Activity implements MKOfflineMapListener {
	private MKOfflineMap mOffline;
	private TextView offline_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down_offline_map);
		offline_progress = (TextView) findViewById(R.id.offline_progress);
		mOffline = new MKOfflineMap();
		mOffline.init(((Location) getApplication()).mBMapManager, this);
		findViewById(R.id.offline_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<MKOLSearchRecord> records = mOffline.searchCity("上海");
				if (records == null || records.isEmpty()) {
					Toast.makeText(DownOfflineMap.this, "没有上海的离线地图", Toast.LENGTH_SHORT).show();
					return;
				}
				mOffline.start(records.get(0).cityID);
				offline_progress.setText("开始下载上海离线地图");
			}
		});
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Only download updates carry a city id in state, and other event types are ignored; a
		// null update keeps the last text.
		if (type == MKOfflineMap.TYPE_DOWNLOAD_UPDATE) {
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			if (update != null) {
				offline_progress.setText(update.cityName + "离线地图已下载 " + update.ratio + "%");
			}
		}
	}

	@Override
	protected void onDestroy() {
		mOffline.destroy();
		super.onDestroy();
	}
}
