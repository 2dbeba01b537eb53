/*
 * Puts the user's credentials and the new address's fields into the request, queues it with
 * submitLater, and parses the reply into one Address with Json.address.
 */
package com.alvatix.task;

import android.content.Context;
import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.api.Json;
import com.alvatix.entity.Address;
import org.json.JSONObject;

/**
 * Adds an address to the book (/alvatix/address/add); the callback may be given after it is sent.
 */
public class AddressSaveTask extends ApiRequest<Address> {
	public static final String PATH = "/alvatix/address/add";

	public AddressSaveTask(Context context) {
		super(context, PATH);
	}

	public void execute(long userId, String token, String name, long areaId, String street, String zip, String phone) {
		put("user_id", userId);
		put("token", token);
		put("name", name);
		put("area_id", areaId);
		put("street", street);
		put("zip", zip);
		put("phone", phone);
		submitLater();
	}

	public void setCallback(ApiListener<? super Address> callback) {
		setLater(callback);
	}

	@Override
	protected Address parse(JSONObject data) {
		// The whole data object is read as the address, unlike the list task, which reads an
		// "addresses" array inside it.
		return Json.address(data);
	}
}
