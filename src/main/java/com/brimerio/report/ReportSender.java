/*
 * Posts the report parameters as a URL-encoded form to the report address and records the outcome
 * in a static status. The address comes from a system property when that property is set. If the
 * caller's context is still reachable, the cookie that CookieHelper holds for the address's host
 * is attached. Every failure is caught inside send, so nothing is thrown to the caller.
 */
package com.brimerio.report;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class ReportSender {
    private static int lastStatus = -1; // -2: non-200 response, -3: request failed, otherwise the response's errno

    /** The setting (a system property) that points the report elsewhere than the report server's address. */
    public static final String URL_PROPERTY = "brimerio.report.url";

    public static void send(List<NameValuePair> params, WeakReference<Context> contextRef) {
        try {
            // Falls back to the built-in address when the property is unset.
            final String url = System.getProperty(URL_PROPERTY, "https://u.example/platform/boce/openapi/simulator");
            final HttpPost request = new HttpPost(url);
            // The reference is weak, so if the context has been collected the request simply goes
            // without a cookie.
            if (contextRef != null) {
                final Context context = contextRef.get();
                if (context != null) {
                    String host = Uri.parse(url).getHost();
                    String cookie = com.brimerio.security.CookieHelper.get(context).getCookie(host);
                    request.setHeader("Cookie", cookie);
                }
            }

            String result = "";
            HttpClient client = new DefaultHttpClient();
            // Both the connect and the socket read wait at most 5000 ms.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse resp = client.execute(request);
            // A non-200 response leaves the body text empty, so the parse below throws and the
            // status stays -2. A 200 body such as {"errno":0} sets the status to 0.
            if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(resp.getEntity());
                Log.i("bner", "http response : " + result);
            } else
                lastStatus = -2;
            // If a 200 body is not JSON or lacks errno, the status keeps its previous value.
            try {
                final JSONObject jsonObject = new JSONObject(result);
                lastStatus = jsonObject.getInt("errno");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Throwable e) {
            lastStatus = -3;
            e.printStackTrace();
        }
    }
}
