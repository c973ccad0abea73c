/*
 * Pushed theme read from JSON with an id, a title and a poster image. It has the same fields as
 * HomeThemeBack except bannerImage, and unknown keys are ignored.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 推送的主题
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushThemeBack {

	private long id;

	private String title;

	private String posterImage;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPosterImage() {
		return posterImage;
	}

	public void setPosterImage(String posterImage) {
		this.posterImage = posterImage;
	}
}
