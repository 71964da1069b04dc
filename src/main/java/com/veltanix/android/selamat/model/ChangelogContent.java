/*
 * Separate Changelog subtype; it only forwards its text to the parent.
 */
package com.veltanix.android.selamat.model;

public class ChangelogContent extends Changelog {
	public ChangelogContent(String text) {
		super(text);
	}
}
