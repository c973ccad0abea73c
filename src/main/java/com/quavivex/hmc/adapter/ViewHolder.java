/*
 * Caches one options row's text, icon and frame for OptionsAdapter's recycled rows.
 */
package com.quavivex.hmc.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView textView;
	ImageView imageView;
	FrameLayout lin;
}
