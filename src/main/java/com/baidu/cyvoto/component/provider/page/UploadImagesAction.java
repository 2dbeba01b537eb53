/*
 * Checks url and images on the calling thread, then runs the upload on a pool thread and answers
 * the callback from there. upload writes a multipart body by hand: one part per "params" key, then
 * one file part per path, then the closing delimiter. It then reads the status and the reply body,
 * and turns them into success or an error. Any exception along the way becomes 50004.
 */
package com.baidu.cyvoto.component.provider.page;

import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.ThreadPoolUtils;
import com.baidu.tuan.core.util.StreamUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * "uploadImages": sends the picked pictures ("images": file paths, such as the compressed ones
 * "selectImages" answers with) to "url" as one multipart POST, each under the field "name"
 * (default "file"), with the "params" as plain fields; answers with the server's reply.
 */
public class UploadImagesAction extends Action {

    /**
     * Separates the parts of the body; the bytes of a field or a file must not contain it.
     */
    private static final String BOUNDARY = "----compupload7d4a6d158c9";

    @Override
    public boolean needStatRunloop() {
        return true;
    }

    @Override
    public void doAction(HostContext context, final JSONObject args, final ResultCallback callback, Component comp,
            String env) {
        final String url = args == null ? null : args.optString("url");
        final JSONArray images = args == null ? null : args.optJSONArray("images");
        // An absent or empty url, or an absent or empty images array, fails with 60011 before any
        // network work.
        if (TextUtils.isEmpty(url) || images == null || images.length() == 0) {
            callback.onResult(ActionResult.createError(60011L, "args is illegal:url or images is empty"));
            return;
        }
        // The network work runs off the calling thread, so the callback is answered on a pool
        // thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The file field name defaults to "file" when "name" is absent.
                callback.onResult(upload(url, args.optString("name", "file"), images, args.optJSONObject("params")));
            }
        });
    }

    private ActionResult upload(String url, String field, JSONArray images, JSONObject params) {
        HttpURLConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The header's boundary must equal the one in each delimiter below, or the server
            // cannot split the parts.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            out = connection.getOutputStream();
            if (params != null) {
                // Each value goes through optString, so {"n":1} is sent as the text 1.
                for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                    String key = it.next();
                    write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
                            + params.optString(key) + "\r\n");
                }
            }
            for (int i = 0; i < images.length(); i++) {
                // A missing or unreadable file throws at the FileInputStream below. The catch then
                // fails the whole upload with 50004, even if earlier parts were already written.
                File file = new File(images.getString(i));
                // Every file part is labelled image/jpeg whatever its content, and its filename is
                // the last segment of the path.
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
                // Each image stream is closed in its own finally, even when copying fails.
                InputStream image = new FileInputStream(file);
                try {
                    StreamUtils.copy(image, out);
                } finally {
                    StreamUtils.closeQuietly(image);
                }
                // The CRLF ends the file's bytes before the next delimiter.
                write(out, "\r\n");
            }
            // The final delimiter carries a trailing "--", which marks the end of the body.
            write(out, "--" + BOUNDARY + "--\r\n");
            out.flush();
            // Reading the response code finishes the request and waits for the server.
            int status = connection.getResponseCode();
            in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            // The reply is buffered whole in memory.
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // getErrorStream can return null, and then the reply stays empty.
            if (in != null) {
                StreamUtils.copy(in, reply);
            }
            // For example, status 200 answers success with the body, while 413 answers errno 413
            // with the body as the message.
            return status < 400 ? ActionResult.successWithData(reply.toString("UTF-8"))
                    : ActionResult.createError(status, reply.toString("UTF-8"));
        } catch (Exception e) {
            // Covers bad urls, I/O failures and JSON errors alike; the exception message is
            // appended, which may read "null".
            return ActionResult.createError(50004L, "upload failed: " + e.getMessage());
        } finally {
            // Runs on every path, so streams close and the connection is dropped even after a
            // failure.
            StreamUtils.closeQuietly(out);
            StreamUtils.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void write(OutputStream out, String text) throws java.io.IOException {
        // Encodes as UTF-8, so non-ASCII names and values are sent as multi-byte sequences.
        out.write(text.getBytes("UTF-8"));
    }
}
