/*
 * Carries a UAF protocol message and its optional additional data between components, either as a
 * JSON string or through a Parcel. The string constructor reads both fields from JSON and leaves a
 * missing key null. toJSON and toJSONMap produce the reverse form. The Parcel constructor must
 * read fields in the same order that writeToParcel writes them.
 */
package com.lenovo.fido.framework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UAF protocol message with optional additional data, as JSON or Parcel.
 *
 */
public class UAFMessage implements Parcelable {

	/** Generated message */
	public String uafProtocolMessage = null;

	/** Optional additional data */
	public String additionalData     = null;

	public UAFMessage() {
		uafProtocolMessage  = null;
		additionalData      = null;
	}

	/**
	 * Throws IllegalArgumentException, wrapping the JSONException, if the text is not a JSON
	 * object.
	 */
	public UAFMessage(String message) {
		JSONObject msgJson;
		try {
			msgJson = new JSONObject(message);

			if (msgJson.has("uafProtocolMessage")) {
				uafProtocolMessage = msgJson.getString("uafProtocolMessage");
			}
			if (msgJson.has("additionalData")) {
				additionalData = msgJson.getString("additionalData");
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException("Malformed UAF message JSON", e);
		}
	}

	private UAFMessage(Parcel in) {
		// The order matches writeToParcel: protocol message first, then additional data.
		uafProtocolMessage  = in.readString();
		additionalData      = in.readString();
	}

	public String toJSON() {
		JSONObject msgJson = new JSONObject();
		try {
			// org.json drops a key whose value is null, so unset fields are left out of the
			// output.
			msgJson.put("uafProtocolMessage", uafProtocolMessage);
			msgJson.put("additionalData",     additionalData);

		} catch (JSONException e) {
		}
		return msgJson.toString();
	}

	public String toJSONMap() {
		Map<String, String> map = new HashMap<String, String>(2);
		map.put("uafProtocolMessage", uafProtocolMessage);
		map.put("additionalData",     additionalData);

		JSONObject jsonObject=new JSONObject(map);
		return jsonObject.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(uafProtocolMessage);
		dest.writeString(additionalData);
	}

	public static final Parcelable.Creator<UAFMessage> CREATOR
	= new Parcelable.Creator<UAFMessage>() {
		@Override
		public UAFMessage createFromParcel(Parcel in) {
			return new UAFMessage(in);
		}

		@Override
		public UAFMessage[] newArray(int size) {
			return new UAFMessage[size];
		}
	}; 
}
