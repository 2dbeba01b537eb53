/*
 * Wraps a string and a charset name as an input stream of the string's encoded bytes, and lets the
 * pair travel through an Android Parcel. The bytes are made only when wrappedInputStream is
 * called, by encoding the string afresh each time. The parcel form stores just the two strings,
 * written and read back in the same order.
 */
package com.baidu.tuan.core.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.tuan.core.util.WrapInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;

@SuppressWarnings("all")
public class StringInputStream extends WrapInputStream implements Parcelable {

	public static final String UTF_8 = "UTF-8";

	private String data;
	private String charset;

	public static final String DEFAULT_CHARSET = UTF_8;

	public StringInputStream(String strData, String strCharset) {
		data = strData;
		charset = strCharset;
	}

	public StringInputStream(String strData) {
		this(strData, DEFAULT_CHARSET);
	}

	/**
	 * Reads data then charset, matching the order writeToParcel writes them; changing one side
	 * alone would swap the two fields.
	 */
	protected StringInputStream(Parcel in) {
		data = in.readString();
		charset = in.readString();
	}

	public String data() {
		return data;
	}
	
	public String charsetName() {
		return charset;
	}

	@Override
	protected InputStream wrappedInputStream() throws IOException {
		try {
			// An unknown charset name makes getBytes throw UnsupportedEncodingException, itself an
			// IOException, so callers see IOException either way.
			byte[] bytes = data.getBytes(charset);
			return new ByteArrayInputStream(bytes);
		} catch (UnsupportedCharsetException e) {
			throw new IOException(e.getMessage());
		}
	}

	public static final Parcelable.Creator<StringInputStream> CREATOR = new Parcelable.Creator<StringInputStream>() {
		@Override
		public StringInputStream createFromParcel(Parcel in) {
			return new StringInputStream(in);
		}

		@Override
		public StringInputStream[] newArray(int size) {
			return new StringInputStream[size];
		}
	};

	@Override
	public int describeContents() {
		// The parcel holds only two strings and no file descriptors, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(data);
		dest.writeString(charset);
	}

	@Override
	public String toString() {
		// Returns the raw string, not its encoded bytes.
		return data;
	}

}
