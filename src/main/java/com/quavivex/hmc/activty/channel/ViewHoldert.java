/*
 * Groups one row's text view, image view and LinearLayout container in a single object.
 */
package com.quavivex.hmc.activty.channel;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewHolder
 */
class ViewHoldert {
	TextView textView;
	ImageView imageView;
	LinearLayout lin;
}
