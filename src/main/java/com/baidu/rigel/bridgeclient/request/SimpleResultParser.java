/*
 * Maps a JSON reply's result field to a BaseResult: 'ok' gives status 200, and any other value
 * gives -3.
 */
package com.baidu.rigel.bridgeclient.request;

import java.net.HttpURLConnection;

import org.json.JSONObject;

import com.baidu.rigel.http.base.BaseResult;
import com.baidu.rigel.http.base.ResponseParser;

public class SimpleResultParser implements ResponseParser {

	@Override
	public Object parse(String response) {
		return parseResult(response);
	}
	
	public BaseResult parseResult(String response) {
		BaseResult result = null;
		try {
			JSONObject object = new JSONObject(response);
			// getString throws when result is absent, so a missing field, like invalid JSON, lands
			// in the catch and returns null instead of a -3 result.
			String r = object.getString("result");
			if ("ok".equals(r)) {
				result = new BaseResult();
				result.setStatusCode(HttpURLConnection.HTTP_OK);
			} else{
				result = new BaseResult();
				result.setStatusCode(-3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
