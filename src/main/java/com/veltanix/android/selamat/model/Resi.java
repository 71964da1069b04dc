/*
 * Holds one record of five strings plus a list of status and time entries, and moves it between
 * Android components as a Parcelable. The nested DetailBean is itself Parcelable, so the outer
 * write can store each list element and the outer read can rebuild it with DetailBean's class
 * loader. Both classes rely on their write method and their Parcel constructor handling fields in
 * exactly the same order.
 */
package com.veltanix.android.selamat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Resi implements Parcelable {
    private String tujuan;
    private String nama_pengirim;
    private String nama_penerima;
    private String jenis_layanan;
    private String no_resi;

    private List<DetailBean> detail;

    public String getNo_resi() {
        return no_resi;
    }

    public void setNo_resi(String no_resi) {
        this.no_resi = no_resi;
    }

    public String getTujuan() {
        return tujuan;
    }

    public void setTujuan(String tujuan) {
        this.tujuan = tujuan;
    }

    public String getNama_pengirim() {
        return nama_pengirim;
    }

    public void setNama_pengirim(String nama_pengirim) {
        this.nama_pengirim = nama_pengirim;
    }

    public String getNama_penerima() {
        return nama_penerima;
    }

    public void setNama_penerima(String nama_penerima) {
        this.nama_penerima = nama_penerima;
    }

    public String getJenis_layanan() {
        return jenis_layanan;
    }

    public void setJenis_layanan(String jenis_layanan) {
        this.jenis_layanan = jenis_layanan;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    /**
     * One list entry made of a status string and a time string, parcelled in that order.
     */
    public static class DetailBean implements Parcelable {
        private String status;
        private String time;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes status then time, and the Parcel constructor below reads them back in this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.status);
            dest.writeString(this.time);
        }

        public DetailBean() {
        }

        protected DetailBean(Parcel in) {
            this.status = in.readString();
            this.time = in.readString();
        }

        public static final Creator<DetailBean> CREATOR = new Creator<DetailBean>() {
            public DetailBean createFromParcel(Parcel source) {
                return new DetailBean(source);
            }

            public DetailBean[] newArray(int size) {
                return new DetailBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * no_resi goes after the list even though it is declared before it. The Parcel constructor
     * mirrors this, so any reordering must change both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tujuan);
        dest.writeString(this.nama_pengirim);
        dest.writeString(this.nama_penerima);
        dest.writeString(this.jenis_layanan);
        // writeList stores each element together with its class name, so every element must be a
        // DetailBean or another type that Parcel can write.
        dest.writeList(this.detail);
        dest.writeString(this.no_resi);
    }

    public Resi() {
    }

    protected Resi(Parcel in) {
        this.tujuan = in.readString();
        this.nama_pengirim = in.readString();
        this.nama_penerima = in.readString();
        this.jenis_layanan = in.readString();
        // readList fills a fresh list here, so a detail that was null when written comes back as
        // an empty list rather than null.
        this.detail = new ArrayList<DetailBean>();
        in.readList(this.detail, DetailBean.class.getClassLoader());
        this.no_resi = in.readString();
    }

    public static final Creator<Resi> CREATOR = new Creator<Resi>() {
        public Resi createFromParcel(Parcel source) {
            return new Resi(source);
        }

        public Resi[] newArray(int size) {
            return new Resi[size];
        }
    };
}
