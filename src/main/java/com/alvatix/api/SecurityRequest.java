package com.alvatix.api;

import android.content.Context;
import java.util.Map;
import org.json.JSONObject;

/**
 * The password reset steps (send code, verify, reset): each step is its own path under /alvatix/security.
 */
public class SecurityRequest extends ApiRequest<String> {
	public static final String PATH = "/alvatix/security";

	public SecurityRequest(Context context) {
		super(context, PATH);
	}

	/** A step's path, relative to the api root (/alvatix/) unless it starts with "/". */
	public void setPath(String path) {
		this.path = path.startsWith("/") ? path : "/alvatix/" + path;
	}

	public void setParams(Map<String, String> values) {
		params.clear();
		params.putAll(values);
	}

	@Override
	protected String parse(JSONObject data) {
		return data.optString("message");
	}
}
