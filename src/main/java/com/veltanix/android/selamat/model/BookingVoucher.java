/*
 * Holds a booking's ticket, price, discount, fee, deadline, voucher and status values, all as
 * strings, and lets them travel between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor write and read the eleven fields in the same fixed order, and CREATOR calls
 * that constructor when a parcel is unpacked.
 */
package com.veltanix.android.selamat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingVoucher implements Parcelable {
	/**
	 * CREATOR must stay public, static and named exactly this, because Android looks it up by that
	 * name when reading the parcel.
	 */
	public static final Parcelable.Creator<BookingVoucher> CREATOR = new Parcelable.Creator<BookingVoucher>() {
		@Override
		public BookingVoucher createFromParcel(Parcel source) {
			return new BookingVoucher(source);
		}

		@Override
		public BookingVoucher[] newArray(int size) {
			return new BookingVoucher[size];
		}
	};
	/**
	 * Every field, including harga and admin_fee, is a String, so any arithmetic on them needs
	 * parsing by the caller.
	 */
	private String kode_booking;
	private String no_tiket;
	private String harga;
	private String discount_voucher;
	private String discount_promo;
	private String discount_potongan;
	private String admin_fee;
	private String totalHarga;
	private String batas_pembayaran;
	private String kode_voucher;
	private String status_tiket;

	public String getKode_voucher() {
		return kode_voucher;
	}

	public void setKode_voucher(String kode_voucher) {
		this.kode_voucher = kode_voucher;
	}

	public String getKode_booking() {
		return kode_booking;
	}

	public void setKode_booking(String kode_booking) {
		this.kode_booking = kode_booking;
	}

	public String getNo_tiket() {
		return no_tiket;
	}

	public void setNo_tiket(String no_tiket) {
		this.no_tiket = no_tiket;
	}

	public String getHarga() {
		return harga;
	}

	public void setHarga(String harga) {
		this.harga = harga;
	}

	public String getDiscount_voucher() {
		return discount_voucher;
	}

	public void setDiscount_voucher(String discount_voucher) {
		this.discount_voucher = discount_voucher;
	}

	public String getDiscount_promo() {
		return discount_promo;
	}

	public void setDiscount_promo(String discount_promo) {
		this.discount_promo = discount_promo;
	}

	public String getDiscount_potongan() {
		return discount_potongan;
	}

	public void setDiscount_potongan(String discount_potongan) {
		this.discount_potongan = discount_potongan;
	}

	public String getAdmin_fee() {
		return admin_fee;
	}

	public void setAdmin_fee(String admin_fee) {
		this.admin_fee = admin_fee;
	}

	public String getTotalHarga() {
		return totalHarga;
	}

	public void setTotalHarga(String totalHarga) {
		this.totalHarga = totalHarga;
	}

	public String getBatas_pembayaran() {
		return batas_pembayaran;
	}

	public void setBatas_pembayaran(String batas_pembayaran) {
		this.batas_pembayaran = batas_pembayaran;
	}

	public String getStatus_tiket() {
		return status_tiket;
	}

	public void setStatus_tiket(String status_tiket) {
		this.status_tiket = status_tiket;
	}

	/**
	 * The no-argument constructor leaves every field null until the setters run.
	 */
	public BookingVoucher() {
	}

	@Override
	public int describeContents() {
		// 0 means the parcelled content holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the reads in the Parcel constructor; a new field has to be
		// added at the same position in both, or every later value lands in the wrong field.
		dest.writeString(this.kode_booking);
		dest.writeString(this.no_tiket);
		dest.writeString(this.harga);
		dest.writeString(this.discount_voucher);
		dest.writeString(this.discount_promo);
		dest.writeString(this.discount_potongan);
		dest.writeString(this.admin_fee);
		dest.writeString(this.totalHarga);
		dest.writeString(this.batas_pembayaran);
		dest.writeString(this.kode_voucher);
		dest.writeString(this.status_tiket);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them; writeString and readString keep
	 * nulls, so an unset field comes back null.
	 */
	protected BookingVoucher(Parcel in) {
		this.kode_booking = in.readString();
		this.no_tiket = in.readString();
		this.harga = in.readString();
		this.discount_voucher = in.readString();
		this.discount_promo = in.readString();
		this.discount_potongan = in.readString();
		this.admin_fee = in.readString();
		this.totalHarga = in.readString();
		this.batas_pembayaran = in.readString();
		this.kode_voucher = in.readString();
		this.status_tiket = in.readString();
	}
}
