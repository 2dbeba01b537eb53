/*
 * Parcelable that writes its object field as one value with writeValue; the Parcel constructor,
 * reached through CREATOR, reads one value back with readValue so the parcel position moves past
 * it, without keeping the value.
 */
package com.baidu.cyvoto.component.servicebridge.util;

import android.os.Parcel;
import android.os.Parcelable;

public class ObjectParcelable implements Parcelable {
	private final Object object = null;

	protected ObjectParcelable(Parcel in) {
		in.readValue(ObjectParcelable.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(object);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ObjectParcelable> CREATOR = new Creator<ObjectParcelable>() {
		@Override
		public ObjectParcelable createFromParcel(Parcel in) {
			return new ObjectParcelable(in);
		}

		@Override
		public ObjectParcelable[] newArray(int size) {
			return new ObjectParcelable[size];
		}
	};
}
