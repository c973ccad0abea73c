package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The outer list of nested lists: while isTouch is 1 (a finger is down in an inner list) it leaves
 * the touches to the inner list, so that the inner list scrolls.
 */
public class ParentListView extends ListView {
	private int isTouch;

	public ParentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsTouch(int isTouch) {
		this.isTouch = isTouch;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isTouch != 1 && super.onInterceptTouchEvent(ev);
	}
}
