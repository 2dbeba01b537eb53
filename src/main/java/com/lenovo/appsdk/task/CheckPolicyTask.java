/*
 * Builds a CHECK_POLICY intent from a policy JSON, passes it to UafAppSDKProxy and returns the
 * proxy's FidoOut. The uafRequest entry is taken either as text or as a JSON array. It is then
 * wrapped in a UAFMessage and sent along with null-valued channel bindings.
 */
package com.lenovo.appsdk.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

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
 * <p>  根据PolicyJson 获取本地是否备存在对应的 AAID 备用
 * 
 */
public class CheckPolicyTask
{
    private final static String TAG = CheckPolicyTask.class.getSimpleName() + "_fido";
    
    /**
     * Sends one CHECK_POLICY request through the proxy and returns its result unchanged. A policy
     * that cannot be parsed is not sent; PROTOCOL_ERROR is returned instead.
     */
    public FidoOut execute(Context context, String jsonPolicy)
    {
        Intent intent =new Intent();

        intent.putExtra("UAFIntentType",
                UAFIntentType.CHECK_POLICY.toString());
        
        UAFMessage msg = new UAFMessage();
        JSONObject discoveryJson = null;
        String jsonUafRequest="";
        
        try
        {
            discoveryJson = new JSONObject(jsonPolicy);
            
            try
            {
                // If this read throws, jsonUafRequest stays empty and the array read below is
                // tried; only this fallback is logged.
                jsonUafRequest = discoveryJson.getString("uafRequest");
            }
            catch (JSONException e)
            {
            	Log.w(TAG, "get uafRequest String error,try get Array");
            }
            // An empty text value also falls through to the array read, which then throws, so
            // {"uafRequest":""} returns PROTOCOL_ERROR.
            if(TextUtils.isEmpty(jsonUafRequest))
            {
            	JSONArray jsonArrayUaf = discoveryJson.getJSONArray("uafRequest");
            	jsonUafRequest = jsonArrayUaf.toString();
            }
            
            msg.uafProtocolMessage = jsonUafRequest;
            // The wrapped UAFMessage JSON replaces the raw request, so the message extra carries
            // the wrapped form.
            jsonUafRequest = msg.toJSON();
        }
        catch (JSONException e)
        {
        	Log.w(TAG, "get uafRequest Array error");
        	FidoOut fidoOut = new FidoOut();
        	fidoOut.fidoStatus = AuthenticatorApi.ResultType.PROTOCOL_ERROR;
        	return fidoOut;
        }
        intent.putExtra("message", jsonUafRequest);
        
        // All four channel-binding entries are given null values before the map is turned into
        // JSON text for the channelBindings extra.
        Map<String, String> map = new HashMap<String, String>();
        map.put("serverEndPoint", null);
        map.put("tlsServerCertificate", null);
        map.put("cid_pubkey", null);
        map.put("tlsUnique", null);
        JSONObject obj = new JSONObject(map);
        intent.putExtra("channelBindings", obj.toString());

        // A fresh proxy is made for each call, and its FidoOut is returned without inspection, so
        // the status comes only from the proxy.
        UafAppSDKProxy appsdk = new  UafAppSDKProxy();
        FidoOut  fidoOut = appsdk.process(context, intent);
        return fidoOut;

    }


   
    
}
