/*
 * Sends a single score and reports TRUE for any parsed answer, without reading it.
 */
package com.alvatix.request;

import android.content.Context;
import com.alvatix.api.ApiRequest;
import org.json.JSONObject;

/**
 * Sends how satisfied the user is with the app (/alvatix/feedback/satisfaction).
 */
public class SatisfactionRequest extends ApiRequest<Boolean> {
	public static final String PATH = "/alvatix/feedback/satisfaction";

	public SatisfactionRequest(Context context) {
		super(context, PATH);
	}

	/**
	 * The score goes out as given; no range is checked here.
	 */
	public void setScore(int score) {
		put("score", score);
	}

	@Override
	protected Boolean parse(JSONObject data) {
		return Boolean.TRUE;
	}
}
