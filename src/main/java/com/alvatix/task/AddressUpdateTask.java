/*
 * Builds the same request as the add task, plus the address "id", and sends it to the update path.
 * The reply's data object becomes the changed Address.
 */
package com.alvatix.task;

import android.content.Context;
import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.api.Json;
import com.alvatix.entity.Address;
import org.json.JSONObject;

/**
 * Changes an address of the book (/alvatix/address/update); the callback may be given after it is sent.
 */
public class AddressUpdateTask extends ApiRequest<Address> {
	public static final String PATH = "/alvatix/address/update";

	public AddressUpdateTask(Context context) {
		super(context, PATH);
	}

	public void execute(long userId, String token, long addressId, String name, long areaId, String street, String zip, String phone) {
		put("user_id", userId);
		put("token", token);
		// This is the only key the add request lacks; it names which stored address takes the new
		// name, area, street, zip and phone.
		put("id", addressId);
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
		// The reply's data object as a whole is read as the address.
		return Json.address(data);
	}
}
