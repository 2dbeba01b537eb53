/*
 * Parses the welcome reply into a WelcomeResult. When result is 'ok' it reads session and imuss
 * from content, stores a non-zero keep value in Prefs under keep_time, and marks the result HTTP
 * 200 only for a non-empty session. Any other result or a parse error sets error code 2.
 */
package com.baidu.rigel.bridgeclient.request;

import android.text.TextUtils;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.rigel.http.base.BaseResult;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.util.Prefs;

public class WelcomeParser implements ResponseParser{

	public BaseResult parseResult(String json) {
		WelcomeResult results = new WelcomeResult();

		try {
			JSONObject jsonObj;
			jsonObj = new JSONObject(json);

			String result = jsonObj.getString("result");

			if ("ok".equals(result)) {
				JSONObject content = jsonObj.getJSONObject("content");

				String session = content.getString("session");
				String imuss = content.getString("imuss");
				int keep = content.optInt("keep");
				// keep is saved once session and imuss were both present, even if session is empty
				// and no 200 follows; a missing keep reads as 0 and leaves the stored value alone.
				if (keep != 0) {
					Prefs.putInt("keep_time", keep);
				}
				if (!TextUtils.isEmpty(session)) {
					results.setStatusCode(HttpURLConnection.HTTP_OK);
					results.session = session;
					results.imToken = imuss;
				}
			} else {
				results.setErrorCode(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			results.setErrorCode(2);
		} catch (Exception e) {
			e.printStackTrace();
			results.setErrorCode(2);
		}
		return results;
	}

	@Override
	public Object parse(String response) {
		return parseResult(response);
	}
	
}
