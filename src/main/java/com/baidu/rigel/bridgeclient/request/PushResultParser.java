/*
 * Reads the push reply's result field: 'ok' gives a PickResult with HTTP 200, and any other value,
 * including a missing one, gives status -3 with error code 2. Text that is not valid JSON is
 * caught before the result is created and yields null.
 */
package com.baidu.rigel.bridgeclient.request;

import android.text.TextUtils;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.rigel.http.base.BaseResult;
import com.baidu.rigel.http.base.ResponseParser;

public class PushResultParser implements ResponseParser{
	final ProductPushRequest  pushRequest;
	
	public PushResultParser(ProductPushRequest   obj){
		pushRequest =  obj;
	}
	
	@Override
	public Object parse(String response) {
		return parseResult(response);
	}
	
	public BaseResult parseResult(String response) {
		PickResult results = null;
		try {
			JSONObject jsonObj = new JSONObject(response);
	        String result = jsonObj.optString("result");
	        results =new PickResult();
			// optString returns an empty string for a missing key, so an absent result falls
			// through to the failure path.
			if(!TextUtils.isEmpty(result)){
				if("ok".equals(result)){
					results.setStatusCode(HttpURLConnection.HTTP_OK);
					return results;
				}
			}
			results.setStatusCode(-3);
			results.setErrorCode(2);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return results;
	}

	
}
