/*
 * Describes one booking with route, departure date and time, payment code and deadline, OTP,
 * total, admin fee, a payment URL and pembayaran_book string, a nested payment result and a list
 * of passengers. It has only fields with getters and setters, so it does no checking or computing
 * of its own. Two nested static classes, PaymentBean and PenumpangBean, hold the payment status
 * fields and each passenger's ticket number and name.
 */
package com.veltanix.android.selamat.model;

import java.util.List;

public class DetailBooking {
	private String kode_booking;
	private String asal;
	private String tujuan;
	private String tgl_berangkat;
	private String jam_berangkat;
	private String kode_payment;
	private String batas_pembayaran;
	private String otp;
	/**
	 * total and admin_fee are ints, unlike the string amounts in BookingVoucher, and stay 0 when
	 * never set.
	 */
	private int total;
	/**
	 * payment and penumpang are null until set, so callers must check them before reading nested
	 * fields or iterating.
	 */
	private PaymentBean payment;
	private int admin_fee;
	private List<PenumpangBean> penumpang;
	private String payment_url;
	private String pembayaran_book;

	public String getKode_booking() {
		return kode_booking;
	}

	public void setKode_booking(String kode_booking) {
		this.kode_booking = kode_booking;
	}

	public String getAsal() {
		return asal;
	}

	public void setAsal(String asal) {
		this.asal = asal;
	}

	public String getTujuan() {
		return tujuan;
	}

	public void setTujuan(String tujuan) {
		this.tujuan = tujuan;
	}

	public String getTgl_berangkat() {
		return tgl_berangkat;
	}

	public void setTgl_berangkat(String tgl_berangkat) {
		this.tgl_berangkat = tgl_berangkat;
	}

	public String getJam_berangkat() {
		return jam_berangkat;
	}

	public void setJam_berangkat(String jam_berangkat) {
		this.jam_berangkat = jam_berangkat;
	}

	public String getKode_payment() {
		return kode_payment;
	}

	public void setKode_payment(String kode_payment) {
		this.kode_payment = kode_payment;
	}

	public String getBatas_pembayaran() {
		return batas_pembayaran;
	}

	public void setBatas_pembayaran(String batas_pembayaran) {
		this.batas_pembayaran = batas_pembayaran;
	}

	public String getOtp() {
		return otp;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public PaymentBean getPayment() {
		return payment;
	}

	public void setPayment(PaymentBean payment) {
		this.payment = payment;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this booking.
	 */
	public List<PenumpangBean> getPenumpang() {
		return penumpang;
	}

	/**
	 * Keeps the caller's list reference without copying, so later changes to that list show up
	 * here.
	 */
	public void setPenumpang(List<PenumpangBean> penumpang) {
		this.penumpang = penumpang;
	}

	public int getAdmin_fee() {
		return admin_fee;
	}

	public void setAdmin_fee(int admin_fee) {
		this.admin_fee = admin_fee;
	}

	public String getPayment_url() {
		return payment_url;
	}

	public void setPayment_url(String payment_url) {
		this.payment_url = payment_url;
	}

	public String getPembayaran_book() {
		return pembayaran_book;
	}

	public void setPembayaran_book(String pembayaran_book) {
		this.pembayaran_book = pembayaran_book;
	}

	/**
	 * Static nested class, so it can be created without a DetailBooking instance; status_code is
	 * an int while response_code is a String.
	 */
	public static class PaymentBean {

		private int status_code;
		private String status_desc;
		private String response_code;
		private String response_desc;
		private String response_desc2;

		public int getStatus_code() {
			return status_code;
		}

		public void setStatus_code(int status_code) {
			this.status_code = status_code;
		}

		public String getStatus_desc() {
			return status_desc;
		}

		public void setStatus_desc(String status_desc) {
			this.status_desc = status_desc;
		}

		public String getResponse_code() {
			return response_code;
		}

		public void setResponse_code(String response_code) {
			this.response_code = response_code;
		}

		public String getResponse_desc() {
			return response_desc;
		}

		public void setResponse_desc(String response_desc) {
			this.response_desc = response_desc;
		}

		public String getResponse_desc2() {
			return response_desc2;
		}

		public void setResponse_desc2(String response_desc2) {
			this.response_desc2 = response_desc2;
		}
	}

	/**
	 * One entry of penumpang, pairing a ticket number with a passenger name.
	 */
	public static class PenumpangBean {

		private String notiket;
		private String nama_penumpang;

		public String getNotiket() {
			return notiket;
		}

		public void setNotiket(String notiket) {
			this.notiket = notiket;
		}

		public String getNama_penumpang() {
			return nama_penumpang;
		}

		public void setNama_penumpang(String nama_penumpang) {
			this.nama_penumpang = nama_penumpang;
		}
	}
}
