/*
 * Sends a server's uafRequest to UafAppSDKProxy as a UAF_OPERATION intent, described by the method
 * comment as registration, and returns the proxy's FidoOut. The request is taken as text or as a
 * JSON array and wrapped in a UAFMessage. A parse failure returns PROTOCOL_ERROR without a proxy
 * call.
 */
package com.lenovo.appsdk.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lenovo.appsdk.FidoOut;
import com.lenovo.fido.framework.UAFIntentType;
import com.lenovo.fido.framework.UAFMessage;
import com.lenovo.fido.framework.UafAppSDKProxy;
import com.lenovo.fido.framework.api.AuthenticatorApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>注册Authenticator</p> 
 * 
 */
public class RegisterAuthenticatorTask
{
    /**
     * 注册
     * @param context 上下文  
     * @param json 服务器下发的UAF请求
     * @return
     */
	public FidoOut execute(Context context, String json)
	{
		Intent intent = new Intent();
		/*"UAF_OPERATION"*/
		intent.putExtra("UAFIntentType",
				UAFIntentType.UAF_OPERATION.toString());
		UAFMessage msg = new UAFMessage();
		JSONObject discoveryJson = null;
		String jsonUafRequest = "";
		try
		{
		    // Used only when the text read below yields nothing.
		    JSONArray jsonArrayUaf = null;
            discoveryJson = new JSONObject(json);
            
            try
            {
                jsonUafRequest = discoveryJson.getString("uafRequest");
            }
            catch (JSONException e)
            {
            }
            // Reached when getString threw or gave an empty string. If uafRequest is not an array
            // either, getJSONArray throws and the catch returns PROTOCOL_ERROR.
            if(TextUtils.isEmpty(jsonUafRequest))
            {
                jsonArrayUaf = discoveryJson.getJSONArray("uafRequest");
                jsonUafRequest = jsonArrayUaf.toString();
            }
			
			msg.uafProtocolMessage = jsonUafRequest;
			// The wrapped UAFMessage JSON replaces the raw request.
			jsonUafRequest = msg.toJSON();
		}
		catch (JSONException e)
		{
			FidoOut fidoOut = new FidoOut();
			fidoOut.fidoStatus = AuthenticatorApi.ResultType.PROTOCOL_ERROR;
			return fidoOut;
		}
		intent.putExtra("message", jsonUafRequest);

		// Channel bindings are four null-valued entries, passed as JSON text.
		Map<String, String> map = new HashMap<String, String>();
		map.put("serverEndPoint", null);
		map.put("tlsServerCertificate", null);
		map.put("cid_pubkey", null);
		map.put("tlsUnique", null);
		JSONObject obj = new JSONObject(map);
		intent.putExtra("channelBindings", obj.toString());

		// A new proxy is made for each call, and its result is returned unchecked.
		UafAppSDKProxy appsdk = new  UafAppSDKProxy();
		FidoOut  fidoOut = appsdk.process(context, intent);

		return fidoOut;
	}
}
