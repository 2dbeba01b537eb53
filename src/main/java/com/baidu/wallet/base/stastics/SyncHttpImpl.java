/*
 * Sends a statistics payload over HttpURLConnection and reports success as a boolean. The map is
 * URL-encoded into a key=value&key=value string, gzip-compressed, and written as a fixed-length
 * body. Any exception, unsupported method code or status outside the 2xx range yields false, and
 * the connection is disconnected in finally whenever it was opened.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class SyncHttpImpl implements com.baidu.apollon.statistics.SyncHttpImpl {

    @Override
    public boolean send(Context context, int method, String url, Map<String, String> postData) {

        // Starts true and is cleared by every failure path below.
        boolean result = true;
        HttpURLConnection conn = null;
        try {
            URL requestUrl = new URL(url);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setUseCaches(false);
            // 1 = POST, 0 = GET
            conn.setDoOutput((1 == method));

            if (1 == method) {
                conn.setRequestMethod("POST");
            } else if (0 == method) {
                conn.setRequestMethod("GET");
            } else {
                // Any method code other than 0 or 1 is rejected; the catch below turns this into a
                // false return.
                throw new Exception("not support http method:" + method);
            }

            // Both headers are set for GET as well as POST.
            conn.setRequestProperty("Content-Encoding", "gzip");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String param = buildQuery(postData);
            // An empty query gives a zero-length body, so nothing is compressed.
            byte[] body = param.length() > 0 ? gzip(param.getBytes()) : new byte[0];
            // The declared length is the byte count of the gzip-compressed body.
            conn.setFixedLengthStreamingMode(body.length);

            conn.setConnectTimeout(1000 * 30);
            conn.setReadTimeout(1000 * 30);
            conn.connect();

            // The body is written only when there were parameters, after connect().
            if (param.length() > 0) {
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.flush();
                out.close();
            }

            int responseCode = conn.getResponseCode();
            // Success means a status in [200, 300); for example 204 passes, while 302 and 404
            // fail.
            if (HttpURLConnection.HTTP_OK > responseCode || HttpURLConnection.HTTP_MULT_CHOICE <= responseCode) {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }

        return result;
    }

    private String buildQuery(Map<String, String> postData) {

        StringBuilder sb = new StringBuilder();

        if (null != postData && !postData.isEmpty()) {

            for (Map.Entry<String, String> item : postData.entrySet()) {
                // The one-argument encode uses the platform default charset; a null key or value
                // throws here, which makes send return false.
                String key = URLEncoder.encode(item.getKey());
                String value = URLEncoder.encode(item.getValue());
                sb.append(key).append("=").append(value).append("&");
            }
        }

        // Drops the trailing '&': {a=1, b=2} builds "a=1&b=2&", which becomes "a=1&b=2" (pair
        // order follows the map's iteration).
        if (sb.length() > 0) {
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
        }

        return sb.toString();
    }

    private byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(bos);
        gz.write(data);
        // Closing the gzip stream writes its trailer, so the bytes are taken from bos only after
        // this.
        gz.close();
        return bos.toByteArray();
    }

}
