/*
 * Data holder for a member registration, filled through setters and having no getters. Every field
 * is a String, and nothing here checks or converts it, so formats such as the dates must already
 * be right when they are set.
 */
package com.veltanix.android.selamat.model;

/**
 * A member registration as sent to the server; dates are "yyyy-MM-dd", jenis_kelamin "0" or "1".
 */
public class RegisterMember {
    private String nama;
    /**
     * Stored as text, so callers pass the string "0" or "1", not a number or a boolean.
     */
    private String jenis_kelamin;
    private String tempat_lahir;
    /**
     * Expected as "yyyy-MM-dd", the same pattern DateFormatter.format reads when turning API dates
     * into display text.
     */
    private String tgl_lahir;
    private String no_telp;
    private String email;
    private String alamat;
    private String kode_pos;
    private String kota;
    /**
     * Also a "yyyy-MM-dd" date string, as is berlaku_hingga below.
     */
    private String tgl_registrasi;
    private String pekerjaan;
    private String berlaku_hingga;
    private String cabang_daftar;

    public void setNama(String nama) {
        this.nama = nama;
    }

    public void setJenis_kelamin(String jenis_kelamin) {
        this.jenis_kelamin = jenis_kelamin;
    }

    public void setTempat_lahir(String tempat_lahir) {
        this.tempat_lahir = tempat_lahir;
    }

    public void setTgl_lahir(String tgl_lahir) {
        this.tgl_lahir = tgl_lahir;
    }

    public void setNo_telp(String no_telp) {
        this.no_telp = no_telp;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public void setKode_pos(String kode_pos) {
        this.kode_pos = kode_pos;
    }

    public void setKota(String kota) {
        this.kota = kota;
    }

    public void setTgl_registrasi(String tgl_registrasi) {
        this.tgl_registrasi = tgl_registrasi;
    }

    public void setPekerjaan(String pekerjaan) {
        this.pekerjaan = pekerjaan;
    }

    public void setBerlaku_hingga(String berlaku_hingga) {
        this.berlaku_hingga = berlaku_hingga;
    }

    public void setCabang_daftar(String cabang_daftar) {
        this.cabang_daftar = cabang_daftar;
    }
}
