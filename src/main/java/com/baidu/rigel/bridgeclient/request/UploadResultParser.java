/*
 * Reads an upload-URL reply: when status is the string "0" it returns an UploadResult with HTTP
 * 200 and the url and token taken from data.
 */
package com.baidu.rigel.bridgeclient.request;

import android.text.TextUtils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

import com.baidu.rigel.http.base.BaseResult;
import com.baidu.rigel.http.base.ResponseParser;

public class UploadResultParser implements ResponseParser {

	public BaseResult parseResult(String json) {
		UploadResult temp = null;
		JSONObject jsonObj;
		
		try {
			jsonObj = new JSONObject(json);
			// A missing status or invalid JSON returns null; if status is "0" but data, url or
			// token is missing, the result already created is returned with status 200 and null
			// url or token.
			String status = jsonObj.getString("status");
			
			if(!TextUtils.isEmpty(status)){
				if("0".equals(status)){
					temp = new UploadResult();
					temp.setStatusCode(HttpURLConnection.HTTP_OK);
					
					JSONObject data = jsonObj.getJSONObject("data");
					
					String url = data.getString("url");
					String token=data.getString("token");
					temp.token=token;
					temp.url= url;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return temp;
	}

	@Override
	public Object parse(String response) {
		return parseResult(response);
	}
}
