/*
 * Rebuilds a PtUser by reading four strings from a Parcel in a fixed order, and allocates PtUser
 * arrays for Parcelable.
 */
package com.talsavia.pdk.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PtUser的Parcelable.Creator，读取顺序同writeToParcel
 */
final class PtUserCreator implements Parcelable.Creator {

	@Override
	public PtUser createFromParcel(Parcel source) {
		String uuid = source.readString();
		String user_name = source.readString();
		String sign = source.readString();
		String sign_type = source.readString();
		// Parcel reads are positional, so swapping any two reads puts values into the wrong PtUser
		// fields.
		return new PtUser(uuid, user_name, sign, sign_type);
	}

	@Override
	public PtUser[] newArray(int size) {
		// Every slot starts as null.
		return new PtUser[size];
	}
}
