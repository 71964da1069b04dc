/*
 * Read and write access to the pemesan table of saved bookers, implemented by PemesanDao_Impl with
 * an update-then-insert save.
 */
package com.veltanix.android.selamat.db.dao;

import com.veltanix.android.selamat.db.entity.PemesanData;

import java.util.List;

public interface PemesanDao {
	/**
	 * @return every saved booker in the order first saved
	 */
	List<PemesanData> getAll();

	/**
	 * Saves the booker under its name: a name already saved has its phone, email and address
	 * updated in place, any other name is added.
	 */
	void save(PemesanData pemesan);
}
