/*
 * Each call builds the row and hands it to one DAO of BaseApplication.database, which is read once
 * when the store is constructed.
 */
package com.veltanix.android.selamat.db.util;

import android.content.Context;

import com.veltanix.android.selamat.BaseApplication;
import com.veltanix.android.selamat.db.entity.BookingData;
import com.veltanix.android.selamat.db.entity.PemesanData;

/**
 * Writes what a finished booking leaves on the device (the booking, its booker, the payment
 * method used) into the application's shared database.
 */
public class BookingStore {
	private final AppDatabase database;

	public BookingStore(Context context) {
		this.database = BaseApplication.database;
	}

	public void insertBooking(String kode, String rute, String tanggal) {
		database.bookingDao().insert(new BookingData(kode, rute, tanggal));
	}

	/**
	 * A booker whose name is already saved has that row updated, so repeating a booking under the
	 * same name never fails on the unique name.
	 */
	public void insertPemesan(String nama, String email, String telp, String alamat) {
		// The arguments arrive as email then telp, but PemesanData wants phone then email, hence
		// the reordering.
		database.pemesanDao().save(new PemesanData(nama, telp, email, alamat));
	}

	/**
	 * Saves the payment method stamped with the current time; a method already saved under the
	 * same name is updated.
	 */
	public void insertPaymentMethod(String kode, String logo, String nama, String terms) {
		// save takes nama first and kode third, the reverse of this method's parameters;
		// last_update is in milliseconds since the epoch.
		database.lastPembayaranDao().save(nama, logo, kode, terms, System.currentTimeMillis());
	}
}
