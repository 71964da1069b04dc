/*
 * Stores one text string, set once in the constructor, as a DisplayableItem.
 */
package com.veltanix.android.selamat.model;

public class Changelog implements DisplayableItem {
	private String text;

	public Changelog(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
