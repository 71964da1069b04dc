/*
 * Distinct Changelog subtype that stores text exactly as Changelog does.
 */
package com.veltanix.android.selamat.model;

public class ChangelogHeader extends Changelog {
	public ChangelogHeader(String text) {
		super(text);
	}
}
