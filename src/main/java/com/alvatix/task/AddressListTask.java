/*
 * Sends user_id and token to the address list path and turns the reply's "addresses" array into
 * Address objects through Json.address. execute only queues the request with submitLater.
 * setCallback and setListener both go to setLater, so either one attaches the listener.
 */
package com.alvatix.task;

import android.content.Context;
import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.api.Json;
import com.alvatix.entity.Address;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's address book (/alvatix/address/list); the callback may be given after it is sent.
 */
public class AddressListTask extends ApiRequest<List<Address>> {
	public static final String PATH = "/alvatix/address/list";

	public AddressListTask(Context context) {
		super(context, PATH);
	}

	public void execute(long userId, String token) {
		put("user_id", userId);
		put("token", token);
		submitLater();
	}

	/**
	 * Same as execute.
	 */
	public void load(long userId, String token) {
		execute(userId, token);
	}

	public void setCallback(ApiListener<? super List<Address>> callback) {
		setLater(callback);
	}

	public void setListener(ApiListener<? super List<Address>> callback) {
		setLater(callback);
	}

	@Override
	protected List<Address> parse(JSONObject data) {
		List<Address> list = new ArrayList<Address>();
		JSONArray a = data.optJSONArray("addresses");
		// A missing "addresses" array gives an empty list, not null. Each entry is read with
		// optJSONObject, which yields null for an entry that is not an object.
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(Json.address(a.optJSONObject(i)));
		}
		return list;
	}
}
