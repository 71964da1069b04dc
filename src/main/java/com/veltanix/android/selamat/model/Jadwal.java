/*
 * Holds one Jadwal record, made of three strings and four ints, and lets Android pass it between
 * components through a Parcel. writeToParcel and the Parcel constructor must move the fields in
 * the same order, because a Parcel is read back by position. CREATOR is the static hook the
 * framework calls to rebuild instances on the receiving side.
 */
package com.veltanix.android.selamat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Jadwal implements Parcelable {
    private String kode;
    private String jam_berangkat;
    private String layout_kursi;
    /**
     * These ints default to 0 when never set, so a Jadwal built with the no-arg constructor
     * parcels zeros rather than nulls.
     */
    private int jumlah_kursi;
    private int jumlah_booking;
    private int harga_tiket;
    private int tuslah;

    public String getKode() {
        return kode;
    }

    public void setKode(String kode) {
        this.kode = kode;
    }

    public String getJam_berangkat() {
        return jam_berangkat;
    }

    public void setJam_berangkat(String jam_berangkat) {
        this.jam_berangkat = jam_berangkat;
    }

    public String getLayout_kursi() {
        return layout_kursi;
    }

    public void setLayout_kursi(String layout_kursi) {
        this.layout_kursi = layout_kursi;
    }

    public int getJumlah_kursi() {
        return jumlah_kursi;
    }

    public void setJumlah_kursi(int jumlah_kursi) {
        this.jumlah_kursi = jumlah_kursi;
    }

    public int getJumlah_booking() {
        return jumlah_booking;
    }

    public void setJumlah_booking(int jumlah_booking) {
        this.jumlah_booking = jumlah_booking;
    }

    public int getHarga_tiket() {
        return harga_tiket;
    }

    public void setHarga_tiket(int harga_tiket) {
        this.harga_tiket = harga_tiket;
    }

    public int getTuslah() {
        return tuslah;
    }

    public void setTuslah(int tuslah) {
        this.tuslah = tuslah;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire layout. A new field must be appended here and read
        // at the same position in the Parcel constructor, or every later value shifts into the
        // wrong field.
        dest.writeString(this.kode);
        dest.writeString(this.jam_berangkat);
        dest.writeString(this.layout_kursi);
        dest.writeInt(this.jumlah_kursi);
        dest.writeInt(this.jumlah_booking);
        dest.writeInt(this.harga_tiket);
        dest.writeInt(this.tuslah);
    }

    /**
     * Leaves the strings null and the ints 0. writeString accepts null and readString returns it,
     * so null strings survive a round trip.
     */
    public Jadwal() {
    }

    protected Jadwal(Parcel in) {
        this.kode = in.readString();
        this.jam_berangkat = in.readString();
        this.layout_kursi = in.readString();
        this.jumlah_kursi = in.readInt();
        this.jumlah_booking = in.readInt();
        this.harga_tiket = in.readInt();
        this.tuslah = in.readInt();
    }

    /**
     * The framework finds this by reflection, so it must stay public, static, final and named
     * CREATOR.
     */
    public static final Parcelable.Creator<Jadwal> CREATOR = new Parcelable.Creator<Jadwal>() {
        @Override
        public Jadwal createFromParcel(Parcel source) {
            return new Jadwal(source);
        }

        @Override
        public Jadwal[] newArray(int size) {
            return new Jadwal[size];
        }
    };
}
