package com.veltanix.android.selamat.db.util;

import androidx.room.RoomDatabase;

import com.veltanix.android.selamat.db.dao.BookingDao;
import com.veltanix.android.selamat.db.dao.LastPembayaranDao;
import com.veltanix.android.selamat.db.dao.PemesanDao;

/**
 * Class untuk membuat database dengan Room
 */
public abstract class AppDatabase extends RoomDatabase {
	/**
	 * Metode tersebut digunakan untuk menghubungkan metode pada BookingDao
	 * @return dao
	 */
	public abstract BookingDao bookingDao();

	/**
	 * Metode tersebut digunakan untuk menghubungkan metode pada PemesanDao
	 * @return dao
	 */
	public abstract PemesanDao pemesanDao();

	/**
	 * Metode tersebut digunakan untuk menghubungkan metode pada LastPembayaranDao
	 * @return dao
	 */
	public abstract LastPembayaranDao lastPembayaranDao();
}
