/*
 * Immutable booker record that BookingStore saves through PemesanDao and PemesanDao_Impl reads
 * back; the constructor order is name, phone, email, address.
 */
package com.veltanix.android.selamat.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved booker: one row of the pemesan table. Parcelable so a picked booker can be handed back
 * to the passenger form as an activity result.
 */
public class PemesanData implements Parcelable {
	public static final Parcelable.Creator<PemesanData> CREATOR = new Parcelable.Creator<PemesanData>() {
		@Override
		public PemesanData createFromParcel(Parcel source) {
			// A parcel has no keys, so this reads back in the order writeToParcel writes: name,
			// phone, email, address. Changing one order without the other swaps fields.
			return new PemesanData(source.readString(), source.readString(), source.readString(), source.readString());
		}

		@Override
		public PemesanData[] newArray(int size) {
			return new PemesanData[size];
		}
	};
	private final String name;
	private final String phone;
	private final String email;
	private final String address;

	public PemesanData(String name, String phone, String email, String address) {
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null string is written and read back as null.
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(email);
		dest.writeString(address);
	}
}
