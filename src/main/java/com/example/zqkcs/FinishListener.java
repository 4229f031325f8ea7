/*
 * A click listener that finishes the activity given to its constructor, so any view can close that
 * screen.
 */
package com.example.zqkcs;

import android.app.Activity;
import android.view.View;

/** Closes the given screen when its title-bar button is tapped. */
public class FinishListener implements View.OnClickListener {
	private final Activity activity;

	public FinishListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
