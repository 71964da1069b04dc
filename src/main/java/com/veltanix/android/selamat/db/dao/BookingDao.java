/*
 * Declares the booking table's insert and newest-first read, implemented over Room by
 * BookingDao_Impl.
 */
package com.veltanix.android.selamat.db.dao;

import com.veltanix.android.selamat.db.entity.BookingData;

import java.util.List;

public interface BookingDao {
	void insert(BookingData booking);

	/**
	 * @return every saved booking, newest first
	 */
	List<BookingData> getAll();
}
