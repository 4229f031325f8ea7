/* Stand-in for the Baidu map SDK (not rebuilt here): only the members this project calls. */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final ArrayList<Item> items = new ArrayList<Item>();

	/**
	 * Ignores marker and map here, so items are kept but never drawn, unlike the SDK.
	 */
	public ItemizedOverlay(Drawable marker, MapView mapView) {
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public ArrayList<Item> getAllItem() {
		return items;
	}
}
