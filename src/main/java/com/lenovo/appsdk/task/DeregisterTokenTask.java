/*
 * Sends the uafRequest taken from json to UafAppSDKProxy as a UAF_OPERATION intent and returns the
 * proxy's FidoOut. Nothing here marks the request as a deregistration; the intent type and steps
 * match RegisterAuthenticatorTask and TransactionTask. A request that cannot be parsed returns
 * PROTOCOL_ERROR without a proxy call.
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
 * <p>注销Token</p>
 * 
 */
public class DeregisterTokenTask
{
	
    /**
     * json must be a JSON object holding uafRequest, either as text or as a JSON array.
     */
    public FidoOut execute(Context context, String json)
    {
        Intent intent = new Intent();
        /*"UAF_OPERATION"*/
        intent.putExtra("UAFIntentType",
                UAFIntentType.UAF_OPERATION.toString());
        UAFMessage msg = new UAFMessage();
        JSONObject discoveryJson = null;
        String jsonUafRequest="";
        try
        {
            discoveryJson = new JSONObject(json);
            
            try
            {
                // A failed text read is dropped without logging, and the array read below is tried
                // instead.
                jsonUafRequest = discoveryJson.getString("uafRequest");
            }
            catch (JSONException e)
            {
            }
            if(TextUtils.isEmpty(jsonUafRequest))
            {
            	JSONArray jsonArrayUaf = discoveryJson.getJSONArray("uafRequest");
            	jsonUafRequest = jsonArrayUaf.toString();
            }
            
            msg.uafProtocolMessage = jsonUafRequest;
            // The wrapped UAFMessage JSON, not the raw request, becomes the message extra.
            jsonUafRequest = msg.toJSON();
        }
        catch (JSONException e)
        {
        	FidoOut fidoOut = new FidoOut();
        	fidoOut.fidoStatus = AuthenticatorApi.ResultType.PROTOCOL_ERROR;
        	return fidoOut;
        }

        
        intent.putExtra("message", jsonUafRequest);
        // Channel bindings are four null-valued entries, sent as JSON text.
        Map<String, String> map = new HashMap<String, String>();
        map.put("serverEndPoint", null);
        map.put("tlsServerCertificate", null);
        map.put("cid_pubkey", null);
        map.put("tlsUnique", null);
        JSONObject obj = new JSONObject(map);
       
        intent.putExtra("channelBindings", obj.toString());
 
        UafAppSDKProxy appsdk = new  UafAppSDKProxy();
        // A new proxy is made for each call, and its FidoOut is returned as is.
        FidoOut  fidoOut = appsdk.process(context, intent);
        
        
        return fidoOut;
    }
}
