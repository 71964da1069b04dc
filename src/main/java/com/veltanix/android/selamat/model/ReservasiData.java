/*
 * Groups the values of one reservation request into public String fields that callers read and
 * write directly, with no getters, setters or checks.
 */
package com.veltanix.android.selamat.model;

public class ReservasiData {

    public String tgl_berangkat;
    public String kode_jadwal;
    public String nama_pemesan;
    public String alamat_pemesan;
    public String telp_pemesan;
    public String email_pemesan;
    public String keterangan;
    public String nama_penumpang;
    public String nomor_kursi;
    public String sales_channel;
    public String payment;
    /**
     * Stored as a string, not a boolean, so any check on it is a text comparison made by the
     * caller.
     */
    public String is_pp;
    public String voucher;
    public String tgl_berangkat_pulang;
    public String kode_jadwal_pulang;
    public String nomor_kursi_pulang;
    public String voucher_pulang;
    public String channel;
    /**
     * Not among the constructor's parameters, so it stays null unless a caller assigns it after
     * construction.
     */
    public String harga_tiket_pulang;


    /**
     * Takes eighteen Strings by position, in the order the fields are declared. Because all of
     * them share one type, a swapped argument compiles without error and lands in the wrong field.
     */
    public ReservasiData(String tgl_berangkat, String kode_jadwal, String nama_pemesan
                , String alamat_pemesan, String telp_pemesan, String email_pemesan
                , String keterangan, String nama_penumpang, String nomor_kursi
                , String sales_channel, String payment, String is_pp, String voucher
                , String tgl_berangkat_pulang, String kode_jadwal_pulang, String nomor_kursi_pulang
                , String voucher_pulang, String channel) {
        this.tgl_berangkat = tgl_berangkat;
        this.kode_jadwal = kode_jadwal;
        this.nama_pemesan = nama_pemesan;
        this.alamat_pemesan = alamat_pemesan;
        this.telp_pemesan = telp_pemesan;
        this.email_pemesan = email_pemesan;
        this.keterangan = keterangan;
        this.nama_penumpang = nama_penumpang;
        this.nomor_kursi = nomor_kursi;
        this.sales_channel = sales_channel;
        this.payment = payment;
        this.is_pp = is_pp;
        this.voucher = voucher;
        this.tgl_berangkat_pulang = tgl_berangkat_pulang;
        this.kode_jadwal_pulang = kode_jadwal_pulang;
        this.nomor_kursi_pulang = nomor_kursi_pulang;
        this.voucher_pulang = voucher_pulang;
        this.channel = channel;
    }
}
