/*
 * Caches a brand row's logo, selection marker and container, filled by OptionsAdapter_pinpai.
 */
package com.quavivex.hmc.activty.channel;

import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * ViewHolder
 */
class ViewHolder_p {
	ImageView imageView;
	RelativeLayout lin;

	ImageView iv_image_yy;
}
