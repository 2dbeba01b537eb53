/*
 * Turns a JSON reply of the form {status, data} into a MessageResult, with parse delegating to
 * parseResult; a result exists only for status 0, otherwise or on invalid JSON the caller gets
 * null.
 */
package com.baidu.rigel.bridgeclient.request;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.rigel.http.base.BaseResult;
import com.baidu.rigel.http.base.ResponseParser;

public class DataParser  implements ResponseParser{

	public BaseResult parseResult(String json) {
		MessageResult result = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			int status = jsonObj.optInt("status");
			String data = jsonObj.optString("data");
			// optInt returns 0 when status is missing, so a reply without a status field also
			// counts as success.
			if (status == 0) {
				result = new MessageResult();
				result.setStatusCode(HttpURLConnection.HTTP_OK);
				result.setData(data);
			}
		}  catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public Object parse(String response) {
		return parseResult(response);
	}
}
