/*
 * Downloads one file over HTTP into a given path, creating the parent directory first, and reports
 * success as a boolean.
 */
package com.baidu.ultranet.dynamic.update;

import android.text.TextUtils;

import com.baidu.ultranet.OkHttpClient;
import com.baidu.ultranet.Request;
import com.baidu.ultranet.ResponseBody;
import com.baidu.ultranet.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class LibDownloader {
    /**
     * 联网下载so动态库
     */
    public static boolean download(final String url, final File saveTo) throws IOException {
        // An empty or null URL returns false before touching the file system.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        FileOutputStream output = null;
        ResponseBody body = null;
        try {
            final File folder = saveTo.getParentFile();
            if (folder != null) {
                // A plain file sitting where the parent directory should be is deleted so mkdirs
                // can create the directory.
                if (folder.exists() && folder.isFile()) {
                    folder.delete();
                }
                folder.mkdirs();
            }
            final Request request = new Request.Builder().url(url)
                    .priority(0).build();
            body = new OkHttpClient().newCall(request).execute().body();
            output = new FileOutputStream(saveTo);
            // Any exception here, such as a null body or a write error, is printed and gives
            // false; the finally block closes both streams either way.
            StreamUtils.copyStream(body.byteStream(), output);
            output.flush();
            output.close();
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(output);
            StreamUtils.closeQuietly(body);
        }

        return false;
    }

}
