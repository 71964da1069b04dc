/*
 * Carries a customer's name, phone, email and address between screens as a Parcelable. The four
 * strings are written and read back in the same order, and the fields are public as well as
 * reachable through getters and setters.
 */
package com.veltanix.android.selamat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DataPemesan implements Parcelable {
	public static final Creator<DataPemesan> CREATOR = new Creator<DataPemesan>() {
		@Override
		public DataPemesan createFromParcel(Parcel source) {
			return new DataPemesan(source);
		}

		@Override
		public DataPemesan[] newArray(int size) {
			return new DataPemesan[size];
		}
	};
	/**
	 * Public fields, so code can change them directly without going through the setters.
	 */
	public String namaPemesan;
	public String telpPemesan;
	public String emailPemesan;
	public String alamatPemesan;

	public String getNamaPemesan() {
		return namaPemesan;
	}

	public void setNamaPemesan(String namaPemesan) {
		this.namaPemesan = namaPemesan;
	}

	public String getTelpPemesan() {
		return telpPemesan;
	}

	public void setTelpPemesan(String telpPemesan) {
		this.telpPemesan = telpPemesan;
	}

	public String getEmailPemesan() {
		return emailPemesan;
	}

	public void setEmailPemesan(String emailPemesan) {
		this.emailPemesan = emailPemesan;
	}

	public String getAlamatPemesan() {
		return alamatPemesan;
	}

	public void setAlamatPemesan(String alamatPemesan) {
		this.alamatPemesan = alamatPemesan;
	}

	/**
	 * Arguments are stored as given, nulls included; nothing is trimmed or checked.
	 */
	public DataPemesan(String namaPemesan, String telpPemesan, String emailPemesan, String alamatPemesan) {
		this.namaPemesan = namaPemesan;
		this.telpPemesan = telpPemesan;
		this.emailPemesan = emailPemesan;
		this.alamatPemesan = alamatPemesan;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order name, phone, email, address must stay aligned with the reads in the
		// Parcel constructor below.
		dest.writeString(this.namaPemesan);
		dest.writeString(this.telpPemesan);
		dest.writeString(this.emailPemesan);
		dest.writeString(this.alamatPemesan);
	}

	protected DataPemesan(Parcel in) {
		this.namaPemesan = in.readString();
		this.telpPemesan = in.readString();
		this.emailPemesan = in.readString();
		this.alamatPemesan = in.readString();
	}
}
