/*
 * Downloads the schema database over HTTP, from either the full or the patch URL held in a
 * RemoteUrlConfig, into a randomly named file under the config's temp directory. It returns that
 * file on success and null on failure or interruption, deleting any partial file. After each
 * attempt it records the elapsed time, a "1"/"0" success flag and, on success only, the file's MD5
 * in StatsPreferences.
 */
package com.baidu.schema.dbupdate;

import com.baidu.schema.stats.StatsPreferences;
import com.baidu.schema.util.Environment2;
import com.baidu.cyvoto.component.utils.FileUtils2;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.MD5Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class DatabaseDownloader {
    private File tempDir;
    private RemoteUrlConfig config;

    /**
     * Environment2 is initialised before the config is read; the temp directory comes from
     * config.getTempPath().
     */
    public DatabaseDownloader(RemoteUrlConfig config) {
        Environment2.init();
        this.config = config;
        tempDir = new File(config.getTempPath());
    }

    public File downloadFull() {
        return download(config.getFullUrl());
    }

    public File downloadPatch() {
        return download(config.getPatchUrl());
    }

    private File download(String url) {
        // Kept as 0/1 and set to 1 only when the copy loop ends without an interrupt; the finally
        // block and the statistics both read it.
        int success = 0;
        long startTime = System.currentTimeMillis();
        // Random hex suffix in the range 0x1000..0xffff
        String suffix = Integer.toHexString(new Random(System.currentTimeMillis()).nextInt(0xf000) + 0x1000);
        File tempFile = new File(tempDir, "schemedbdownlaod" + "." + suffix);
        // The temp directory may not exist yet on first use, and FileOutputStream would fail
        // without it.
        if (!tempFile.getParentFile().exists()) {
            tempFile.getParentFile().mkdirs();
        }
        HttpURLConnection connection = null;
        FileOutputStream fs = null;
        InputStream is = null;
        try {
            URL httpUrl = new URL(url);
            connection = (HttpURLConnection) httpUrl.openConnection();
            // Asks for no content coding, so the bytes written match the body as served and its
            // MD5 can be compared.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("Host", httpUrl.getHost());
            // A connect or read stall over 15 seconds throws and ends in the catch block, leaving
            // success at 0.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.connect();
            is = connection.getInputStream();
            fs = new FileOutputStream(tempFile);
            byte[] buffer = new byte[4096];
            int count;
            // The interrupt flag is checked before each 4096-byte read, so cancellation stops the
            // copy without throwing; the file is then partial.
            while (!Thread.currentThread().isInterrupted() && (count = is.read(buffer, 0, buffer.length)) != -1) {
                fs.write(buffer, 0, count);
            }
            // An interrupted copy leaves success at 0, so the finally block deletes the partial
            // file.
            if (!Thread.currentThread().isInterrupted()) {
                success = 1;
            }
            if (Log.isLoggable(android.util.Log.DEBUG)) {
                Log.d("srcomp_schema_downloader", "[down] download success: " + config.getDatabaseName() + " from " + url);
            }
        } catch (Exception e) {
            // Any failure, including a malformed URL, an HTTP error on getInputStream or a
            // timeout, lands here.
            Log.w("srcomp_schema_downloader", "[down] download fail: " + config.getDatabaseName() + " from " + url);
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            // Runs after the streams are closed, so the deletion happens only once the file is no
            // longer open for writing.
            if (success == 0) {
                FileUtils2.deleteFile(tempFile);
            }
        }
        // The duration is recorded for failed attempts too, e.g. a 15-second connect timeout gives
        // a value of about 15000.
        long endTime = System.currentTimeMillis();
        StatsPreferences.getInstance().setDownloadRunloop(endTime - startTime);
        StatsPreferences.getInstance().setDownloadSuccess(success != 0 ? "1" : "0");
        if (success != 0) {
            StatsPreferences.getInstance().setDownloadMD5(MD5Tool.md5(tempFile));
        }
        return success != 0 ? tempFile : null;
    }
}
