/*
 * Pairs a terminal with an estimated departure time, both strings, and makes the pair Parcelable
 * so it can pass between Android components. The two-argument constructor and the setters fill the
 * fields; writeToParcel writes terminal first, then the time, and the Parcel constructor, reached
 * through CREATOR, reads them back in that order.
 */
package com.veltanix.android.selamat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FlexiTime implements Parcelable {
    /**
     * newArray lets Android build typed arrays when unpacking collections of FlexiTime.
     */
    public static final Parcelable.Creator<FlexiTime> CREATOR = new Parcelable.Creator<FlexiTime>() {
        @Override
        public FlexiTime createFromParcel(Parcel source) {
            return new FlexiTime(source);
        }

        @Override
        public FlexiTime[] newArray(int size) {
            return new FlexiTime[size];
        }
    };
    private String terminal;
    private String estimasi_jam_berangkat;

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getEstimasi_jam_berangkat() {
        return estimasi_jam_berangkat;
    }

    public void setEstimasi_jam_berangkat(String estimasi_jam_berangkat) {
        this.estimasi_jam_berangkat = estimasi_jam_berangkat;
    }

    public FlexiTime(String terminal, String estimasi_jam_berangkat) {
        this.terminal = terminal;
        this.estimasi_jam_berangkat = estimasi_jam_berangkat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reordering these two writes without reordering the reads below would swap terminal and time
     * on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.terminal);
        dest.writeString(this.estimasi_jam_berangkat);
    }

    protected FlexiTime(Parcel in) {
        this.terminal = in.readString();
        this.estimasi_jam_berangkat = in.readString();
    }
}
