/*
 * Downloads a promotion archive on a background executor into a file named by the promotion id in
 * the app files directory. It resumes from that file's current length with an HTTP Range request.
 * Results reach a Callback: onDownloaded runs on the worker thread, then onDownloadedOnUiThread or
 * onError is posted through a Handler made on the calling thread. Unpacked promotions live in a
 * separate promotion/<id> directory, which Config reads and clearPromotion deletes together with
 * the saved preference entries.
 */
package com.baidu.cyvoto.splash.promotion;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuolib.util.BackgroundExecutor;
import com.baidu.bainuolib.util.FileUtils2;
import com.baidu.tuan.core.dataservice.http.impl.okhttp.DNSProxyCompatHostnameVerifier;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

class PromotionDownloader {
    private Context context;

    PromotionDownloader(Context context) {
        this.context = context;
    }

    /**
     * This is the archive location, separate from the unpacked directory; a partial file left here
     * is resumed on the next download of the same id.
     */
    private File getPromotionFile(String promotionId) {
        return new File(context.getFilesDir(), promotionId);
    }

    static File getPromotionDir(Context context, String promotionId) {
        // The directory is created on demand, so callers get an existing directory whenever mkdirs
        // succeeds.
        File file = new File(context.getFilesDir(), "promotion" + File.separator + promotionId);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    void download(final String id, final String url, final Callback callback) {
        // The Handler is created on the calling thread, so download must be called from a thread
        // with a Looper; the posted callbacks run on that thread.
        final Handler handler = new Handler();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = downloadFile(id, url);
                    if (callback != null) {
                        // This runs on the worker thread. If it throws, the catch below posts
                        // onError instead of onDownloadedOnUiThread.
                        callback.onDownloaded(file);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDownloadedOnUiThread(file);
                            }
                        });
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    private File downloadFile(String id, String url) throws Exception {
        File file = getPromotionFile(id);
        InputStream in = null;
        FileOutputStream out = null;
        HttpURLConnection c = null;
        // Bytes already on disk from an earlier attempt; this is 0 when the file does not exist.
        long downloadSize = file.length();
        try {
            URL u = new URL(url);
            String host = u.getHost();
            c = (HttpURLConnection) u.openConnection();
            if (c instanceof HttpsURLConnection) {
                HostnameVerifier verifier = ((HttpsURLConnection) c).getHostnameVerifier();
                // Wraps the connection's verifier at most once, skipping a verifier that is
                // already wrapped.
                if (verifier != null && !(verifier instanceof DNSProxyCompatHostnameVerifier)) {
                    ((HttpsURLConnection) c).setHostnameVerifier(
                            new DNSProxyCompatHostnameVerifier(verifier));
                }
            }
            // Identity encoding keeps the received bytes equal to the stored bytes, so the offset
            // in the Range header matches the length of the file being appended to.
            c.setRequestProperty("Accept-Encoding", "identity");
            c.setRequestProperty("Host", host);
            if (downloadSize > 0L) {
                // For example, with 10240 bytes on disk the header is bytes=10240-, which asks for
                // the rest of the resource.
                c.setRequestProperty("Range", "bytes=" + downloadSize + "-");
                if (Log.isLoggable(3)) {
                    Log.d("promotion_downloader", "Partial content found, send range request [" + downloadSize + "-]");
                }
            }
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            c.connect();
            if (downloadSize > 0L && c.getResponseCode() == 416) {
                // The range starts past the end of the resource, so the next attempt starts over.
                file.delete();
            }
            in = c.getInputStream();
            // Append mode puts the requested remainder after the bytes already stored.
            out = new FileOutputStream(file, true);

            byte[] buffer = new byte[4096];
            // Copies 4096-byte chunks until the end of the stream or until the thread is
            // interrupted.
            while (!Thread.currentThread().isInterrupted()) {
                int readBytes = in.read(buffer, 0, buffer.length);
                if (readBytes == -1) {
                    break;
                }
                out.write(buffer, 0, readBytes);
            }
            if (Thread.currentThread().isInterrupted()) {
                // An interruption fails the download but keeps the partial file for a later
                // resume.
                throw new InterruptedIOException();
            }
            if (Log.isLoggable(3)) {
                Log.d("promotion_downloader", "[down] download success: " + id + " from " + url);
            }
        } catch (Throwable throwable) {
            Log.w("promotion_downloader", "[down] fail to download: " + id + " from " + url, throwable);
            // The failure is logged and rethrown so that download posts onError.
            throw throwable;
        } finally {
            // Streams and the connection are released on success and on failure alike.
            StreamUtils.closeQuietly(out);
            StreamUtils.closeQuietly(in);
            if (c != null) {
                c.disconnect();
            }
        }
        return file;
    }

    static void clearPromotion(final Context context, @Nullable final String id) {
        // A null id does nothing. Otherwise the preference entry and the unpacked directory are
        // removed on a background thread, along with the latest id if it points at this id, so
        // they may still be present when this method returns.
        if (id != null) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    BNApplication.getPreference().removeLocalPromotion(id);
                    File dir = getPromotionDir(context, id);
                    if (dir.exists()) {
                        FileUtils2.deleteFile(dir);
                    }
                    if (id.equals(BNApplication.getPreference().getLastestLocalPromotionId())) {
                        BNApplication.getPreference().setLastestLocalPromotionId(null);
                    }
                }
            });
        }
    }

    /**
     * Empty defaults let callers override only the events they need.
     */
    static class Callback {
        void onDownloaded(File file) {
        }

        void onDownloadedOnUiThread(File file) {
        }

        void onError(Throwable e) {
        }
    }
}
