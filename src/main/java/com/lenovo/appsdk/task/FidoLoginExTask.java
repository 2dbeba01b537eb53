/*
 * Sends the uafRequest taken from json to UafAppSDKProxy as a UAF_OPERATION intent and returns the
 * proxy's FidoOut. The raw text must contain keyIDs before any parsing happens. If it does not, or
 * on any JSON error, a FidoOut carrying only PROTOCOL_ERROR comes back.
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

/***
 * UAFMessage Builder Facets ***reqMsgType :authenticate 认证
 * 
 */
public class FidoLoginExTask
{

    /**
     * Unlike the other tasks, this one also rejects json without keyIDs, without the proxy.
     */
    public FidoOut execute(Context context, String json)
    {
        Intent intent = new Intent();

        intent.putExtra("UAFIntentType",
                UAFIntentType.UAF_OPERATION.toString());

        UAFMessage msg = new UAFMessage();
        JSONObject discoveryJson = null;
        // Stays null until one of the branches below assigns it, and each branch does so before
        // returning.
        FidoOut fidoOut = null;
        // The check runs on the raw string before parsing, so malformed text that contains keyIDs
        // still reaches the parser and fails there with PROTOCOL_ERROR.
        if (checkMessage(json))
        {
            String jsonUafRequest = "";
            try
            {
                discoveryJson = new JSONObject(json);

                try
                {
                    // On failure this falls through to the array read below.
                    jsonUafRequest = discoveryJson.getString("uafRequest");
                }
                catch (JSONException e)
                {
                }
                if (TextUtils.isEmpty(jsonUafRequest))
                {
                    JSONArray jsonArrayUaf = discoveryJson
                            .getJSONArray("uafRequest");
                    jsonUafRequest = jsonArrayUaf.toString();
                }

                msg.uafProtocolMessage = jsonUafRequest;
                // The wrapped UAFMessage JSON replaces the raw request before it goes into the
                // message extra.
                jsonUafRequest = msg.toJSON();
            }
            catch (JSONException e)
            {
                fidoOut = new FidoOut();
                fidoOut.fidoStatus = AuthenticatorApi.ResultType.PROTOCOL_ERROR;
                return fidoOut;
            }

            intent.putExtra("message", jsonUafRequest);

            // Four null-valued channel-binding entries, sent as JSON text.
            Map<String, String> map = new HashMap<String, String>();
            map.put("serverEndPoint", null);
            map.put("tlsServerCertificate", null);
            map.put("cid_pubkey", null);
            map.put("tlsUnique", null);
            JSONObject obj = new JSONObject(map);
            intent.putExtra("channelBindings", obj.toString());

            UafAppSDKProxy appsdk = new UafAppSDKProxy();

            fidoOut = appsdk.process(context, intent);

            return fidoOut;
        }
        else
        {
            // The intent built above is dropped unused.
            fidoOut = new FidoOut();

            fidoOut.fidoStatus = AuthenticatorApi.ResultType.PROTOCOL_ERROR;

            return fidoOut;
        }

    }

    /**
     * @param json
     * @return
     */
    private boolean checkMessage(String json)
    {
        // A plain substring test: keyIDs anywhere passes, even inside a value such as
        // {"note":"keyIDs"}. A null json throws NullPointerException.
        return json.contains("keyIDs");
    }

}
