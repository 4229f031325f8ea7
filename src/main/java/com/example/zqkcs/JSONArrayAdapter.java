/*
 * Feeds a ListView from a JSONArray: the count and items come straight from the array, and each
 * item's id is just its position. Each row is a plain TextView, reused when the list passes one
 * back.
 */
package com.example.zqkcs;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the objects of a JSONArray, a row each showing the field named by keyName; a row whose
 * storeflag is "8" is drawn in red.
 */
public class JSONArrayAdapter extends BaseAdapter {
	private final Context context;
	private final JSONArray jsonArray;
	private final String keyName;

	public JSONArrayAdapter(Context context, JSONArray jsonArray, String keyName, String idName,
			boolean showId) {
		this.context = context;
		this.jsonArray = jsonArray;
		this.keyName = keyName;
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return jsonArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView. Size, padding and colour are set
		// every time, since a reused row keeps whatever an earlier position gave it.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		row.setTextSize(18f);
		row.setPadding(16, 16, 16, 16);
		JSONObject jsonObj = jsonArray.optJSONObject(position);
		row.setText(jsonObj.optString(keyName));
		row.setTextColor("8".equals(jsonObj.optString("storeflag")) ? Color.RED : Color.BLACK);
		return row;
	}
}
