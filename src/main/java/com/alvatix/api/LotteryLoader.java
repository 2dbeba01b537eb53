/*
 * Builds a lottery draw request: setParams adds the user id and token, load submits it with the
 * listener, and parse turns the answer's data object into a LotteryInfo.
 */
package com.alvatix.api;

import android.content.Context;
import com.alvatix.entity.LotteryInfo;
import org.json.JSONObject;

/**
 * Draws today's lottery for the user (/alvatix/lottery/draw): state and amount won.
 */
public class LotteryLoader extends ApiRequest<LotteryInfo> {
	public static final String PATH = "/alvatix/lottery/draw";

	public LotteryLoader(Context context, android.content.SharedPreferences prefs) {
		super(context, PATH);
	}

	public void setParams(long userId, String token) {
		put("user_id", userId);
		put("token", token);
	}

	public void load(ApiListener<? super LotteryInfo> listener) {
		submit(listener);
	}

	@Override
	protected LotteryInfo parse(JSONObject data) {
		LotteryInfo l = new LotteryInfo();
		l.state = data.optInt("state");
		// A missing or non-numeric amount reads as 0, and a missing state as 0 too.
		l.amount = data.optDouble("amount", 0);
		l.date = data.optString("date");
		return l;
	}
}
