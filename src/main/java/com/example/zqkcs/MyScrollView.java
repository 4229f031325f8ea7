/*
 * A ScrollView whose intercept step first shows every touch to an optional GestureDetector, then
 * leaves the decision to ScrollView, so scrolling works as before. MainActivityTest's fling sends
 * its events through this path.
 */
package com.example.zqkcs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that also hands the touches meant for its children to a gesture detector, so a
 * fling over the ad flipper reaches it. Touches that the view handles itself reach the detector
 * through the touch listener that MainActivity sets.
 */
public class MyScrollView extends ScrollView {
	private GestureDetector gestureDetector;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The detector is null until setGestureDetector is called, so touches before then only
		// scroll.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
