package com.alvatix.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The way of a parcel: the company, the tracking number and its steps, newest first.
 */
public class LogisticUnitResult implements Serializable {
	public String company;
	public String trackingNumber;
	public ArrayList<LogisticUnit> units = new ArrayList<LogisticUnit>();

	/** One step of the way: when and what. */
	public static class LogisticUnit implements Parcelable, Serializable {
		public static final Parcelable.Creator<LogisticUnit> CREATOR = new Parcelable.Creator<LogisticUnit>() {
			@Override
			public LogisticUnit createFromParcel(Parcel in) {
				LogisticUnit u = new LogisticUnit();
				u.name = in.readString();
				u.time = in.readString();
				u.content = in.readString();
				return u;
			}

			@Override
			public LogisticUnit[] newArray(int size) {
				return new LogisticUnit[size];
			}
		};
		public String name;
		public String time;
		public String content;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(name);
			out.writeString(time);
			out.writeString(content);
		}
	}
}
