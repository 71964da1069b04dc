/*
 * Pembayaran holds one entry of five strings and makes it Parcelable. The five-argument
 * constructor sets biayaAdmin and the four-argument one leaves it null. A null biayaAdmin is
 * written with writeString and read back as null, so an entry built without it is still without it
 * after crossing components.
 */
package com.veltanix.android.selamat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Pembayaran implements Parcelable {
    private String kode;
    private String nama;
    private String images;
    private String terms;
    private String biayaAdmin;

    /**
     * The parameter biaya is stored as biayaAdmin.
     */
    public Pembayaran(String kode, String nama, String images, String terms, String biaya) {
        this.kode = kode;
        this.nama = nama;
        this.images = images;
        this.terms = terms;
        this.biayaAdmin = biaya;
    }

    /**
     * Leaves biayaAdmin null, so getBiayaAdmin must be null checked for entries built this way.
     */
    public Pembayaran(String kode, String nama, String images, String terms) {
        this.kode = kode;
        this.nama = nama;
        this.images = images;
        this.terms = terms;
    }

    public String getKode() {
        return kode;
    }

    public void setKode(String kode) {
        this.kode = kode;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getBiayaAdmin() {
        return biayaAdmin;
    }

    public void setBiayaAdmin(String biayaAdmin) {
        this.biayaAdmin = biayaAdmin;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is kode, nama, images, terms, biayaAdmin, and the Parcel constructor must
        // read in the same order. Every field is a String, so a mismatch goes unnoticed and shifts
        // values.
        dest.writeString(this.kode);
        dest.writeString(this.nama);
        dest.writeString(this.images);
        dest.writeString(this.terms);
        dest.writeString(this.biayaAdmin);
    }

    /**
     * Protected, so it is normally reached only through CREATOR; it mirrors writeToParcel field
     * for field.
     */
    protected Pembayaran(Parcel in) {
        this.kode = in.readString();
        this.nama = in.readString();
        this.images = in.readString();
        this.terms = in.readString();
        this.biayaAdmin = in.readString();
    }

    public static final Parcelable.Creator<Pembayaran> CREATOR = new Parcelable.Creator<Pembayaran>() {
        @Override
        public Pembayaran createFromParcel(Parcel source) {
            return new Pembayaran(source);
        }

        @Override
        public Pembayaran[] newArray(int size) {
            return new Pembayaran[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }
}
