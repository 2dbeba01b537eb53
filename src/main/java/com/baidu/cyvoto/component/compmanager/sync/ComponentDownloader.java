/*
 * Downloads a component package over HTTP(S) into a local install directory and reports progress
 * to an optional listener. download builds a random file name and sends the request to the
 * component's proxied URL. It carries the original URL's host in the Host header and in hostname
 * verification, then streams the body to disk. A DownloadTimer watchdog disconnects the connection
 * if connecting takes longer than 20 seconds; download interrupts it as soon as connect returns.
 * On any failure the partial file is deleted and the exception is rethrown.
 */
package com.baidu.cyvoto.component.compmanager.sync;

import android.os.SystemClock;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.config.LocalStringSource;
import com.baidu.cyvoto.component.utils.EnvUtils;
import com.baidu.cyvoto.component.utils.FileUtils2;
import com.baidu.tuan.core.dataservice.http.impl.okhttp.DNSProxyCompatHostnameVerifier;
import com.baidu.tuan.core.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class ComponentDownloader {

    /**
     * Directory for downloaded archives, read once from the local string
     * "comp_external_install_dir"; download creates it when it does not exist yet.
     */
    private File installDir;

    public ComponentDownloader(LocalStringSource source) {
        EnvUtils.isDebugEnv();
        installDir = new File(source.getLocalString("comp_external_install_dir"));
    }

    /**
     * Returns the written file only when the whole body was read without interruption; otherwise
     * it deletes the file and throws. use7z picks the CDN 7z URL pair and the .7z extension
     * instead of the regular URL pair and .zip.
     */
    public File download(final Component component, final ProgressListener listener, boolean use7z) throws Exception {
        String uri = null;
        Random rand = new Random(System.currentTimeMillis());
        // nextInt(0xf000) + 0x1000 lies in 0x1000..0xffff, so the suffix is always four hex
        // digits; e.g. nextInt returning 0x2345 gives "3345", and version "1.2" yields
        // "1.23345.zip".
        String number = Integer.toHexString(rand.nextInt(0xf000) + 0x1000);
        final File file = new File(installDir, new StringBuilder().append(component.getVersion()).append(number).append(".").append(use7z ? "7z" : "zip").toString());
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        InputStream in = null;
        FileOutputStream out = null;
        HttpURLConnection connection = null;
        boolean success = false;
        DownloadTimer timerThread = null;
        try {
            // The host comes from the unproxied URL while the connection goes to the proxied one;
            // use7z selects both from the same pair.
            String host = new URL(use7z ? component.getCdn7zUrl() : component.getUrl()).getHost();
            uri = use7z ? component.getCdn7zProxiedUrl() : component.getProxiedUrl();

            final URL url = new URL(uri);
            connection = (HttpURLConnection) url.openConnection();

            // wrap the existing verifier so that it also accepts the original host
            if (connection instanceof HttpsURLConnection) {
                HostnameVerifier verifier = ((HttpsURLConnection) connection).getHostnameVerifier();
                // An existing DNSProxyCompatHostnameVerifier is kept as is rather than wrapped a
                // second time.
                if (verifier != null && !(verifier instanceof DNSProxyCompatHostnameVerifier)) {
                    ((HttpsURLConnection) connection).setHostnameVerifier(new DNSProxyCompatHostnameVerifier(verifier));
                }
            }

            // Asks for an uncompressed body so the bytes read match the Content-Length used as the
            // progress denominator.
            connection.setRequestProperty("Accept-Encoding", "identity");
            // send the host of the component url with the request
            connection.setRequestProperty("Host", host);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // The watchdog covers only the connect phase: it is interrupted right after connect
            // returns, and if 20 seconds pass first it disconnects the connection from its own
            // thread.
            timerThread = new DownloadTimer(20 * 1000, connection);
            timerThread.start();

            // read the request properties before connecting; failures are ignored
            try {
                connection.getRequestProperties();
            } catch (Throwable t) {
                t.printStackTrace();
            }

            connection.connect();
            timerThread.interrupt();

            in = connection.getInputStream();
            int length = connection.getContentLength();
            // An unknown length falls back to 1 MiB, so percent can pass 100 for larger bodies and
            // max reports 1048576.
            if (length == -1) length = 1024 * 1024;

            out = new FileOutputStream(file);

            byte[] buffer = new byte[1024 * 4];
            float progress = 0;
            int cnt = 0;

            long timeElapsed = SystemClock.elapsedRealtime();
            // Checking the interrupt flag lets another thread stop the copy between 4 KiB reads;
            // the interruption then becomes an InterruptedIOException below.
            while (true && !Thread.currentThread().isInterrupted()) {
                cnt = in.read(buffer, 0, buffer.length);

                if (cnt == -1) {
                    break;
                }
                out.write(buffer, 0, cnt);

                progress = progress + cnt;
                if (listener != null) {
                    // Speed is in bytes per second: bytes so far divided by elapsed ms (at least
                    // 1), truncated to long, then times 1000; e.g. 40960 bytes after 200 ms gives
                    // 204 * 1000 = 204000.
                    listener.onProgress(
                            (int) (progress / length * 100),
                            (long) (progress / Math.max(1L, SystemClock.elapsedRealtime() - timeElapsed)) * 1000,
                            length);
                }
            }
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException();
            }

            if (listener != null) {
                // A final report of 100 with speed 0 marks completion, even when the length was
                // the fallback.
                listener.onProgress(100, 0, length);
            }
            success = true;
            if (Log.isLoggable(3)) {
                Log.d("comp_downloader", "[down] download success: " + component.getID() + " from "
                        + component.getUrl());
            }
        } catch (Exception e) {
            Log.w("comp_downloader",
                    "[down] fail to download: " + component.getID() + " from " + component.getUrl(),
                    e);
            throw e;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) connection.disconnect();
            // Deletes the partial file on any failure, including interruption.
            if (!success) FileUtils2.deleteFile(file);
            // Needed when the failure came before connect returned, while the watchdog is still
            // sleeping.
            if (timerThread != null && timerThread.isAlive()) {
                timerThread.interrupt();
            }
        }
        return file;
    }

    /**
     * Thread to wait for maximum time for download request to finish.
     * If thread is not interrupted by its parent within certain amount
     * of time and download connection is still alive, it will close
     * connection itself and quit.
     *
     * Intercept any exception thrown because it's ok and easy for parent
     * thread to catch/detect.
     */
    public class DownloadTimer extends Thread {
        /**
         * The only thing the timer does with this connection is disconnect it on timeout.
         */
        private HttpURLConnection _conn;
        private long _timeoutMs;

        public DownloadTimer(long timeoutMs, HttpURLConnection connection) {
            _conn = connection;
            _timeoutMs = timeoutMs;
        }

        @Override
        public void run() {
            try {
                // An interrupt from the downloader ends this sleep with InterruptedException,
                // which is caught and logged, so the disconnect is skipped.
                sleep(_timeoutMs);

                if (!this.isInterrupted() && this.isAlive()) {
                    if (_conn != null) {
                        Log.d("comp_downloader", "Timer thread forcing parent to quit connection");
                        _conn.disconnect();
                    }
                }
            } catch (Exception e) {
                Log.d("comp_downloader", "Timer thread interrupted by parent " + e);
            }
        }
    }

    public interface ProgressListener {
        /**
         * percent is bytes read over the content length (or the 1 MiB fallback) times 100, speed
         * is bytes per second, and max is that same length.
         */
        void onProgress(int percent, long speed, long max);
    }
}
