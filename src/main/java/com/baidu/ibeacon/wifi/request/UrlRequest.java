/*
 * Builds a GET URL from the base address and the params map, sends it on a shared cached thread
 * pool, and reports to the ResponseHandler on that pool thread. Subclasses fill params through
 * setParams. They may override url, or override execute to add entries before the request goes
 * out.
 */
package com.baidu.ibeacon.wifi.request;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A GET request with query parameters, run on a background thread; the handler gets the body of a
 * 200 answer, anything else is a failure.
 */
public class UrlRequest {
    /**
     * Shared by every request; idle threads are reused and new ones are made as needed.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    protected final Context context;
    /**
     * Insertion order is kept, so parameters appear in the URL in the order set. A repeated name
     * overwrites its value but keeps its first position.
     */
    protected final Map<String, String> params = new LinkedHashMap<String, String>();
    private final String url;

    public UrlRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /** Names and values in turn. */
    public void setParams(String... namesAndValues) {
        // Reads pairs. A trailing name without a value is dropped, and a null value becomes empty,
        // e.g. ("a", null, "b") gives only a with an empty value.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]);
        }
    }

    protected String url() {
        return url;
    }

    public Future<?> execute(final ResponseHandler handler) {
        return executor.submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    StringBuilder target = new StringBuilder(url());
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // The first parameter opens with ? unless the URL already has one. Names
                        // and values are URL-encoded as UTF-8.
                        target.append(target.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    }
                    connection = (HttpURLConnection) new URL(target.toString()).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Only exactly 200 counts as success; any other code becomes an IOException
                    // naming it.
                    int code = connection.getResponseCode();
                    if (code != 200) {
                        handler.onResponse(false, null, new java.io.IOException("HTTP " + code));
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                    handler.onResponse(true, body.toString("UTF-8"), null);
                } catch (Exception e) {
                    handler.onResponse(false, null, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
