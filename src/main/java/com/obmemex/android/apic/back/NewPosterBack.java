/*
 * Poster record for new users, bound by Jackson: a numeric id, a display name and one poster image
 * string. Unknown keys are ignored, and missing strings stay null.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 新人专享海报
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewPosterBack {

	private long id;

	private String showName;

	private String posterImage;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getPosterImage() {
		return posterImage;
	}

	public void setPosterImage(String posterImage) {
		this.posterImage = posterImage;
	}
}
