/*
 * Holds the same three row views, filled anew by Adapters for each inflated row.
 */
package com.quavivex.hmc.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderss {
	TextView textView;
	ImageView imageView;
	FrameLayout lin;
}
