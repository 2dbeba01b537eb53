/*
 * Extracts the audio download URL from a reply to VoiceUrlRequest. A VoiceUrlResult is returned in
 * every case; its url is set only when status is 0 and data holds a url, and it is percent-decoded
 * first when it still looks encoded. Missing fields or invalid JSON leave url null, and no status
 * code is set on the result.
 */
package com.baidu.rigel.bridgeclient.request;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.rigel.http.base.BaseResult;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.util.Logger;

public class VoiceUrlParser implements ResponseParser{
	final VoiceUrlRequest request;

	public VoiceUrlParser(VoiceUrlRequest obj) {
		request = obj;
	}

	public BaseResult parseResult(String json) {
		Logger.info("BridgeVoiceUrlRequest", "BridgeVoiceUrlRequest json:" + json);
		VoiceUrlResult results = new VoiceUrlResult(request);

		try {
			JSONObject jsonObj;
			jsonObj = new JSONObject(json);

			int status = jsonObj.getInt("status");
			if (status == 0) {
				JSONObject data = jsonObj.getJSONObject("data");
				if (data != null) {
					String url = data.getString("url");
					// the server may return the URL still percent-encoded
					if (url.contains("http%3A%2F%2F")
							|| url.contains("https%3A%2F%2F")) {
						String urlEncode;
						try {
							urlEncode = URLDecoder.decode(url, "UTF-8");

							url = urlEncode;
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					results.url = url;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	@Override
	public Object parse(String response) {
		return parseResult(response);
	}
}
