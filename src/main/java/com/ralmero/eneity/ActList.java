/*
 * Read-only fields for one activity. AwardActAdapter uses image as a server path in the download
 * URL and replaces the 'T' in createdate.
 */
package com.ralmero.eneity;

/**
 * One hot activity of hotact!list.
 */
public class ActList {

	private String title;
	private String content;
	private String image;
	private String createdate;

	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getImage() {
		return image;
	}
	public String getCreatedate() {
		return createdate;
	}
}
