/*
 * Write side of the last_pembayaran table; LastPembayaranDao_Impl does the update-or-insert inside
 * one transaction.
 */
package com.veltanix.android.selamat.db.dao;

public interface LastPembayaranDao {
	/**
	 * Saves a payment method under its name: a name already saved has its other columns updated
	 * in place, any other name is added.
	 */
	void save(String nama, String logo, String kode, String terms, long lastUpdate);
}
