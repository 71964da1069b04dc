/*
 * ListBooking carries one booking summary as eight strings, with getters and setters only. Every
 * field starts null, including jumlah_pnp, which is text rather than a number, so callers must
 * null check and parse it before counting. ListBookingNew holds a similar but larger set of fields
 * with "" defaults.
 */
package com.veltanix.android.selamat.model;

public class ListBooking {
    private String kode_booking;
    private String asal;
    private String tujuan;
    /**
     * tgl_berangkat and jam_berangkat are kept as separate raw strings; no date parsing happens
     * here, so any format check is up to the caller.
     */
    private String tgl_berangkat;
    private String jam_berangkat;
    private String jumlah_pnp;
    private String pembayaran_book;
    /**
     * pembayaran_book and status_book are independent strings; the class keeps no link between
     * them.
     */
    private String status_book;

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

    public String getJumlah_pnp() {
        return jumlah_pnp;
    }

    public void setJumlah_pnp(String jumlah_pnp) {
        this.jumlah_pnp = jumlah_pnp;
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

}
