/*
 * ListBookingNew holds a booking summary as sixteen strings, with getters and setters only.
 * Compared with ListBooking, it drops jumlah_pnp and adds status_trip, status_item, driver and
 * mobil, plus payment_code, payment_expired, otp, otp_reprint and qrcode. Every field starts as
 * "", so a new object never returns null unless a setter stores it.
 */
package com.veltanix.android.selamat.model;

public class ListBookingNew {
    /**
     * Because of the "" defaults, test for "not provided" with isEmpty rather than == null. The
     * two only agree once a setter has stored null.
     */
    private String kode_booking = "";
    private String asal          = "";
    private String tujuan        = "";
    private String tgl_berangkat = "";
    private String jam_berangkat = "";
    private String pembayaran_book = "";
    private String status_book = "";
    /**
     * status_book, status_trip and status_item are three separate strings; nothing here keeps them
     * consistent with each other.
     */
    private String status_trip = "";
    private String status_item = "";
    private String driver = "";
    private String mobil = "";

    /**
     * payment_code and payment_expired are plain text; checking whether a payment has expired
     * requires parsing payment_expired first.
     */
    private String payment_code = "";
    private String payment_expired = "";
    /**
     * otp and otp_reprint are stored independently; setting one leaves the other unchanged.
     */
    private String otp = "";
    private String otp_reprint = "";
    /**
     * qrcode is kept as a string; this class does not build or render an image from it.
     */
    private String qrcode = "";

    public String getKode_booking() {
        return kode_booking;
    }

    /**
     * Setters store whatever they are given, including null, which replaces the "" default.
     */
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

    public String getPembayaran_book() {
        return pembayaran_book;
    }

    public void setPembayaran_book(String pembayaran_book) {
        this.pembayaran_book = pembayaran_book;
    }

    public String getStatus_book() {
        return status_book;
    }

    public void setStatus_book(String status_book) {
        this.status_book = status_book;
    }

    public String getStatus_trip() {
        return status_trip;
    }

    public void setStatus_trip(String status_trip) {
        this.status_trip = status_trip;
    }

    public String getStatus_item() {
        return status_item;
    }

    public void setStatus_item(String status_item) {
        this.status_item = status_item;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getMobil() {
        return mobil;
    }

    public void setMobil(String mobil) {
        this.mobil = mobil;
    }

    public String getPayment_code() {
        return payment_code;
    }

    public void setPayment_code(String payment_code) {
        this.payment_code = payment_code;
    }

    public String getPayment_expired() {
        return payment_expired;
    }

    public void setPayment_expired(String payment_expired) {
        this.payment_expired = payment_expired;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getOtp_reprint() {
        return otp_reprint;
    }

    public void setOtp_reprint(String otp_reprint) {
        this.otp_reprint = otp_reprint;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
