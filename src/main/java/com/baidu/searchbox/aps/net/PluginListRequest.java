/*
 * Sends one form POST for the plug-in list per execute call, each on a newly started thread. The
 * request body is the URL-encoded JSON of the package-to-version map. A 200 reply is read whole
 * and handed to PluginList.parseAnswer. If a callback is set, it is called on that same thread
 * with the status code, a fresh empty list and the parsed list.
 */
package com.baidu.searchbox.aps.net;

import android.content.Context;

import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.searchbox.aps.base.utils.CommonUtils;
import com.baidu.searchbox.aps.net.callback.PluginListResponseCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the app's server (its base url, BNEnvConfig) for the plug-ins newer than the versions the
 * center has: POST /naserver/aps/pluginlist with groups={"package": version, ...}, on a worker
 * thread; the callback gets the answer's list, or null when the request fails.
 */
public class PluginListRequest {
    static final String PATH = "/naserver/aps/pluginlist";

    private final Context mAppContext;
    /**
     * Starts as an empty map, which sends groups={}. The setter stores the caller's map itself, so
     * changes made to it before the thread reads it are sent.
     */
    private Map mGroupVersions = new HashMap();
    private PluginListResponseCallback mCallback;

    public PluginListRequest(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public void setGroupVersions(HashMap groupVersions) {
        mGroupVersions = groupVersions;
    }

    public void setCallback(PluginListResponseCallback callback) {
        mCallback = callback;
    }

    public void execute() {
        CommonUtils.newThread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the request fails before any status arrives, such as a connect
                // error, which the callback can tell apart from an HTTP code.
                int code = -1;
                PluginList list = null;
                HttpURLConnection conn = null;
                OutputStream out = null;
                InputStream in = null;
                try {
                    conn = (HttpURLConnection) new URL(BNEnvConfig.getInstance().getBaseUrl() + PATH)
                            .openConnection();
                    // Enabling output makes HttpURLConnection send a POST rather than a GET.
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    out = conn.getOutputStream();
                    // For the map {"a": 2} the body is groups=%7B%22a%22%3A2%7D.
                    out.write(("groups=" + URLEncoder.encode(new JSONObject(mGroupVersions).toString(), "UTF-8"))
                            .getBytes("UTF-8"));
                    // The body is closed before getResponseCode, which completes the request and
                    // waits for the answer.
                    out.close();
                    code = conn.getResponseCode();
                    // Any other status leaves the list null but still passes that code to the
                    // callback.
                    if (code == HttpURLConnection.HTTP_OK) {
                        in = conn.getInputStream();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int n;
                        // Reads in 4 KB chunks until end of stream and decodes only the whole
                        // body, so a UTF-8 character split across two chunks stays intact.
                        while ((n = in.read(buf)) != -1) {
                            body.write(buf, 0, n);
                        }
                        // Null unless errno is 0 and data holds a plugins array. Malformed JSON
                        // throws and is caught below.
                        list = PluginList.parseAnswer(body.toString("UTF-8"));
                    }
                } catch (Exception e) {
                    // Any I/O or JSON failure yields a null list, while code keeps whatever status
                    // had already been read.
                    list = null;
                } finally {
                    CommonUtils.closeSafely(in);
                    CommonUtils.closeSafely(out);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Runs on the worker thread, not the main thread. The second argument is a new
                // empty list on every call.
                if (mCallback != null) {
                    mCallback.onResponse(code, new ArrayList(), list);
                }
            }
        }, "aps_plugin_list").start();
    }
}
