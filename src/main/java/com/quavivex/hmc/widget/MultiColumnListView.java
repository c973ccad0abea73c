package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The poster waterfall list; only declared as a field, never shown.
 */
public class MultiColumnListView extends ListView {

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
