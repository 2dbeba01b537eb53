/*
 * Forwards statistics events to the application's statistics service, labelled by a string
 * resource, by a literal string, or by a tag, event id and parameter map.
 */
package com.baidu.cyvoto.mine;

import com.baidu.cyvoto.app.BNApplication;

import java.util.Map;

public class MineStatistics {
	public static void onEvent(String ID, int res) {
		BNApplication.getInstance().statisticsService()
				.onEvent(ID, BNApplication.getInstance().getString(res), null, null);
	}

	public static void logClickEvent(String tag, String eventId, Map<String, Object> params) {
		BNApplication.getInstance().statisticsService()
				.onEvent(tag, eventId, null, params);
	}

	public static void onEvent(String ID, String res) {
		BNApplication.getInstance().statisticsService()
				.onEvent(ID, res, null, null);
	}

}
