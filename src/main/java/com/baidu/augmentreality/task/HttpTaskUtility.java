/*
 * Static helpers for the AR pages' background work. Zip extraction and the prize query are passed
 * to the context's TaskManager. The picture upload runs its own HTTP POST on a new thread and
 * posts the outcome back to the main looper. sUseVolley is process-wide static state shared by
 * every caller, whatever context is passed.
 */
package com.baidu.augmentreality.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.a.e;
import com.baidu.augmentreality.ARConfiguration;
import com.baidu.augmentreality.data.ARResource;
import com.baidu.augmentreality.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * The AR pages' entry to their background work, handed on to the TaskManager of the context.
 */
public class HttpTaskUtility {
    private static boolean sUseVolley = true;

    public static void setUseVolley(Context context, boolean useVolley) {
        sUseVolley = useVolley;
    }

    public static boolean isUseVolley() {
        return sUseVolley;
    }

    public static void doZipExtractorWork(Context context, int arType, List<ARResource> list, boolean replace,
            ActionResponseListener<List<ARResource>> listener) {
        TaskManager.getInstance(context).doZipExtractorWork(context, arType, list, replace, listener);
    }

    /**
     * Asks the AR server for the prize of the case (its key and id, the session and the app key);
     * the answer, or the failure's message, goes to the listener. Answers the request made.
     */
    public static Object doQueryPrizeWork(Context context, ARConfiguration config, ARResource resource,
            String sessionKey, String appKey, e.a_2<JSONObject> listener) {
        // version_code is sent only when a resource is given.
        JSONObject params = new JSONObject();
        try {
            params.put("ar_key", config.getARKey());
            params.put("ar_id", config.getARId());
            params.put("session_key", sessionKey);
            params.put("app_key", appKey);
            if (resource != null) {
                params.put("version_code", resource.getVersionCode());
            }
        } catch (JSONException e) {
            // A JSON failure is reported synchronously on the caller's thread, and null is
            // returned because no request was made.
            listener.onErrorResponse(e.getMessage());
            return null;
        }
        // The return value is whatever the TaskManager's post returns.
        return TaskManager.getInstance(context).doHttpPost(Constants.urlTrackArPrefix() + "/prize/queryPrize",
                params, listener);
    }

    /**
     * Sends the captured picture (a JPEG file) of the case to the AR server on a worker thread; the
     * server answers the link of the shared picture, which the listener gets on the main thread.
     */
    public static void uploadPic(final String path, final String arKey, final e.a_2<String> listener) {
        // The Handler is bound to the main looper rather than the calling thread, so uploadPic may
        // be called from any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = null;
                String error = null;
                try {
                    URL url = new URL(Constants.urlTrackArPrefix() + "/artrack/uploadPic?ar_key="
                            + URLEncoder.encode(arKey == null ? "" : arKey, "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "image/jpeg");
                    // The file goes out as the raw request body, not multipart. Both streams are
                    // closed before the response is read.
                    try (InputStream in = new FileInputStream(path); OutputStream out = connection.getOutputStream()) {
                        copy(in, out);
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // Only 200 counts as success. A 201, for example, is reported as the error
                    // "HTTP 201", and the error body is read and then discarded.
                    boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                    try (InputStream in = ok ? connection.getInputStream() : connection.getErrorStream()) {
                        if (in != null) {
                            copy(in, body);
                        }
                    }
                    if (ok) {
                        answer = body.toString("UTF-8").trim();
                    } else {
                        error = "HTTP " + connection.getResponseCode();
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null message into "null", so failure is never null
                    // after an exception and the error branch is taken.
                    error = String.valueOf(e.getMessage());
                }
                final String result = answer;
                final String failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Exactly one of the two listener methods runs, once, on the main thread.
                        if (failure == null) {
                            listener.onResponse(result);
                        } else {
                            listener.onErrorResponse(failure);
                        }
                    }
                });
            }
        }).start();
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        // The buffer is never empty, so read returns 0 only at no point here; the loop ends at -1
        // for end of stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
