/*
 * Home banner response that adds a poster image string, and Jackson ignores unknown JSON
 * properties when binding it, so extra fields raise no error.
 */
package com.obmemex.android.apic.back.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeBannerPosterBack extends HomeBannerBack {
	private String posterImage;

	public String getPosterImage() {
		return posterImage;
	}

	public void setPosterImage(String posterImage) {
		this.posterImage = posterImage;
	}
	
}
