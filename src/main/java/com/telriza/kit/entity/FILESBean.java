/*
 * Carries three String values and implements Android's Parcelable so that instances can be
 * flattened into and rebuilt from a Parcel.
 */
package com.telriza.kit.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FILESBean implements Parcelable {

	private String OSS_PATH;
	private String THUMBNAIL_PATH;
	private String NAME;

	public String getOSS_PATH() {
		return OSS_PATH;
	}

	public void setOSS_PATH(String OSS_PATH) {
		this.OSS_PATH = OSS_PATH;
	}

	public String getTHUMBNAIL_PATH() {
		return THUMBNAIL_PATH;
	}

	public void setTHUMBNAIL_PATH(String THUMBNAIL_PATH) {
		this.THUMBNAIL_PATH = THUMBNAIL_PATH;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes OSS_PATH, THUMBNAIL_PATH and NAME in that order, and the Parcel constructor reads
	 * them back in the same order; adding or reordering a field in only one of the two shifts
	 * every later value into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.OSS_PATH);
		dest.writeString(this.THUMBNAIL_PATH);
		dest.writeString(this.NAME);
	}

	public FILESBean() {
	}

	protected FILESBean(Parcel in) {
		this.OSS_PATH = in.readString();
		this.THUMBNAIL_PATH = in.readString();
		this.NAME = in.readString();
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel; newArray only
	 * allocates an array of nulls of the requested size.
	 */
	public static final Creator<FILESBean> CREATOR = new Creator<FILESBean>() {
		@Override
		public FILESBean createFromParcel(Parcel source) {
			return new FILESBean(source);
		}

		@Override
		public FILESBean[] newArray(int size) {
			return new FILESBean[size];
		}
	};
}
