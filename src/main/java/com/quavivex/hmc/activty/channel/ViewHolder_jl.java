/*
 * Caches one options_item row's text, marker image and clickable frame for OptionsAdapter_jl.
 */
package com.quavivex.hmc.activty.channel;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder
 */
class ViewHolder_jl {
	TextView textView;
	ImageView imageView;
	FrameLayout lin;
}
