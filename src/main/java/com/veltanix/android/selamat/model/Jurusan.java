/*
 * Holds one Jurusan record of nine string fields and makes it Parcelable. harga_tiket, latitude
 * and longitude are kept as text, not numbers. Instances come from three places: the all-field
 * constructor, the empty constructor followed by setters, or CREATOR reading a Parcel.
 * writeToParcel and the Parcel constructor move the nine fields in one fixed order that both must
 * keep.
 */
package com.veltanix.android.selamat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Jurusan implements Parcelable {

    /**
     * In this combined declaration only kota_tujuan has an initializer, so the empty constructor
     * gives kota_tujuan "" and the other eight null.
     */
    private String id_jurusan, kode_jurusan, cabang_asal, kota_asal, cabang_tujuan, kota_tujuan = "", harga_tiket, latitude, longitude;

    public String getId_jurusan() {
        return id_jurusan;
    }

    public void setId_jurusan(String id_jurusan) {
        this.id_jurusan = id_jurusan;
    }

    public String getKode_jurusan() {
        return kode_jurusan;
    }

    public void setKode_jurusan(String kode_jurusan) {
        this.kode_jurusan = kode_jurusan;
    }

    public String getCabang_asal() {
        return cabang_asal;
    }

    public void setCabang_asal(String cabang_asal) {
        this.cabang_asal = cabang_asal;
    }

    public String getKota_asal() {
        return kota_asal;
    }

    public void setKota_asal(String kota_asal) {
        this.kota_asal = kota_asal;
    }

    public String getCabang_tujuan() {
        return cabang_tujuan;
    }

    public void setCabang_tujuan(String cabang_tujuan) {
        this.cabang_tujuan = cabang_tujuan;
    }

    public String getKota_tujuan() {
        return kota_tujuan;
    }

    public void setKota_tujuan(String kota_tujuan) {
        this.kota_tujuan = kota_tujuan;
    }

    public String getHarga_tiket() {
        return harga_tiket;
    }

    public void setHarga_tiket(String harga_tiket) {
        this.harga_tiket = harga_tiket;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Each argument is stored as passed, with no parsing or null check. A null kota_tujuan here
     * replaces the "" default, and harga_tiket, latitude and longitude stay strings that callers
     * must parse.
     */
    public Jurusan(String id_jurusan, String kode_jurusan, String cabang_asal, String kota_asal, String cabang_tujuan, String kota_tujuan, String harga_tiket, String latitude, String longitude) {
        this.id_jurusan = id_jurusan;
        this.kode_jurusan = kode_jurusan;
        this.cabang_asal = cabang_asal;
        this.kota_asal = kota_asal;
        this.cabang_tujuan = cabang_tujuan;
        this.kota_tujuan = kota_tujuan;
        this.harga_tiket = harga_tiket;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Jurusan() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Because every field is a String, swapping
     * two reads raises no error and silently puts values into the wrong fields.
     */
    protected Jurusan(Parcel in) {
        this.id_jurusan = in.readString();
        this.kode_jurusan = in.readString();
        this.cabang_asal = in.readString();
        this.kota_asal = in.readString();
        this.cabang_tujuan = in.readString();
        this.kota_tujuan = in.readString();
        this.harga_tiket = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
    }

    public static final Parcelable.Creator<Jurusan> CREATOR = new Parcelable.Creator<Jurusan>() {
        @Override
        public Jurusan createFromParcel(Parcel source) {
            return new Jurusan(source);
        }

        @Override
        public Jurusan[] newArray(int size) {
            return new Jurusan[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the layout the Parcel constructor depends on. Add any new field at
        // the same position on both sides.
        dest.writeString(this.id_jurusan);
        dest.writeString(this.kode_jurusan);
        dest.writeString(this.cabang_asal);
        dest.writeString(this.kota_asal);
        dest.writeString(this.cabang_tujuan);
        dest.writeString(this.kota_tujuan);
        dest.writeString(this.harga_tiket);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
    }
}
