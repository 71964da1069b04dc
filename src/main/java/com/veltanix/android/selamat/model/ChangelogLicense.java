/*
 * Another Changelog subtype, adding no fields or behaviour of its own.
 */
package com.veltanix.android.selamat.model;

public class ChangelogLicense extends Changelog {
	public ChangelogLicense(String text) {
		super(text);
	}
}
