package com.alvatix.task;

import android.content.Context;
import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import org.json.JSONObject;

/**
 * Removes an address from the book (/alvatix/address/delete); the callback may be given after it is sent.
 */
public class AddressDeleteTask extends ApiRequest<Long> {
	public static final String PATH = "/alvatix/address/delete";

	public AddressDeleteTask(Context context) {
		super(context, PATH);
	}

	public void execute(long userId, String token, long addressId) {
		put("user_id", userId);
		put("token", token);
		put("id", addressId);
		submitLater();
	}

	public void setCallback(ApiListener<? super Long> callback) {
		setLater(callback);
	}

	@Override
	protected Long parse(JSONObject data) {
		return data.optLong("id");
	}
}
