/*
 * Carries two string values between Android components as a Parcelable, writing them and reading
 * them back in a fixed order.
 */
package com.veltanix.android.selamat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PulangPergi implements Parcelable {
    private String isPP;
    private String isPulang;

    public String getIsPP() {
        return isPP;
    }

    public void setIsPP(String isPP) {
        this.isPP = isPP;
    }

    public String getIsPulang() {
        return isPulang;
    }

    public void setIsPulang(String isPulang) {
        this.isPulang = isPulang;
    }

    /**
     * Writes isPP then isPulang, and the Parcel constructor must read them in this same order or
     * the two values swap.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isPP);
        dest.writeString(this.isPulang);
    }

    public PulangPergi() {
    }

    protected PulangPergi(Parcel in) {
        this.isPP = in.readString();
        this.isPulang = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, so it must
     * stay public static final and named CREATOR.
     */
    public static final Parcelable.Creator<PulangPergi> CREATOR = new Parcelable.Creator<PulangPergi>() {
        public PulangPergi createFromParcel(Parcel source) {
            return new PulangPergi(source);
        }

        public PulangPergi[] newArray(int size) {
            return new PulangPergi[size];
        }
    };
}
