/*
 * Immutable value for one saved booking. BookingStore builds it for BookingDao_Impl's insert,
 * which binds its three getters in order; getAll builds it back from cursor columns in that same
 * order for HomeFragment's list.
 */
package com.veltanix.android.selamat.db.entity;

/**
 * A booking saved on the device: one row of the booking table.
 */
public class BookingData {
	private final String kodeBooking;
	private final String jadwal;
	private final String tglBerangkat;

	public BookingData(String kodeBooking, String jadwal, String tglBerangkat) {
		this.kodeBooking = kodeBooking;
		this.jadwal = jadwal;
		this.tglBerangkat = tglBerangkat;
	}

	public String getKodeBooking() {
		return kodeBooking;
	}

	/**
	 * @return the route text, e.g. "Jakarta - Bandung"
	 */
	public String getJadwal() {
		return jadwal;
	}

	public String getTglBerangkat() {
		return tglBerangkat;
	}
}
