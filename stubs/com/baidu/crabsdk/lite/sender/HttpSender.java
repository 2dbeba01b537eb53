package com.baidu.crabsdk.lite.sender;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the crash SDK's (not served) upload: POSTs the bytes to the crash server with their
 * kind (Crash, Exception, NDK) and name (or the wrapped key) as query parameters; the answer's
 * text, or "500" when the server cannot be reached or refuses.
 */
final class HttpSender {

    private HttpSender() {
    }

    static String post(String appKey, String url, byte[] data, String type, String name) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url + "?type=" + URLEncoder.encode(type, "UTF-8") + "&name="
                    + URLEncoder.encode(name == null ? "" : name, "UTF-8")).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data == null ? new byte[0] : data);
            }
            if (conn.getResponseCode() != 200) {
                return "500";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            return "500";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
