/*
 * Read-only branch record holding code, name and city. There are getters only and nothing here
 * assigns the fields, so they stay null until filled from outside the constructor.
 */
package com.veltanix.android.selamat.model;

/**
 * A branch (office and departure point); branches are listed under their city.
 */
public class Cabang {
    private String kode_cabang;
    private String nama_cabang;
    private String kota;

    public String getKode_cabang() {
        return kode_cabang;
    }

    public String getNama_cabang() {
        return nama_cabang;
    }

    public String getKota() {
        return kota;
    }
}
