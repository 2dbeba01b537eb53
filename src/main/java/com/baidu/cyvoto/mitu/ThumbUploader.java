/*
 * Uploads picture files one per UploadThumbBean. enqueue marks a bean as uploading, maps it to a
 * new UploadTask and starts it. The task compresses the file at bigPicUrl on a worker thread,
 * passes the stream to a main-looper Handler, Base64-encodes it and posts it through the mapi
 * service. Request callbacks write uploadStatus (1 uploading, 0 succeeded, 2 failed), percent, and
 * the returned picId and picUrl into the same bean. The shared listener forwards updates only for
 * beans still in uploadTasks and drops the entry once the status leaves 1, so the bean can be
 * enqueued again.
 */
package com.baidu.cyvoto.mitu;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.comment.ImageSampler;
import com.baidu.cyvoto.comment.UploadThumbBean;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.request.HttpHelper;
import com.baidu.cyvoto.common.request.NetworkStatus;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ThumbUploader {
    /**
     * May be null; the listener checks it before each notice.
     */
    private UploadCallback callback;

    public interface UploadCallback {
        void onThumbUpdated(UploadThumbBean thumb);
    }

    private interface UploadTaskListener {
        void onThumbUpdated(UploadThumbBean thumb);
    }

    private class UploadTask implements MApiRequestHandler {

        int quality;
        MApiRequest request;
        InputStream stream;
        /**
         * When set, the handler only closes the stream, and the request callbacks return without
         * touching the bean.
         */
        boolean cancelled = false;
        UploadThumbBean thumb;
        UploadTaskListener listener;

        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (cancelled) {
                    closeStream();
                    return;
                }
                // A null stream means compression produced nothing; reporting status 2 also makes
                // the listener drop this task.
                if (stream == null) {
                    thumb.uploadStatus = 2; // failed
                    if (listener != null) {
                        listener.onThumbUpdated(thumb);
                    }
                } else {
                    upload(stream);
                }
            }
        };

        public UploadTask(UploadThumbBean thumb, UploadTaskListener listener) {
            this.thumb = thumb;
            this.listener = listener;
        }

        public void start() {
            // The quality value, 300 on Wi-Fi and 100 otherwise, is passed with 1080 and 1920 to
            // ImageSampler.
            if (HttpHelper.getNetworkType() == NetworkStatus.WIFI) {
                quality = 300;
            } else {
                quality = 100;
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    File file = new File(thumb.bigPicUrl);
                    stream = ImageSampler.getCompressedStream(file, quality, 1080, 1920);
                    // The stream field is set before the message is sent, so the handler reads the
                    // finished value.
                    handler.sendEmptyMessage(0);
                }
            }).start();
        }


        private void closeStream() {
            if (stream != null) {
                try {
                    stream.close();
                    // The field is cleared only after a successful close.
                    stream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private void upload(InputStream inputStream) {
            String data = "";
            try {
                if (inputStream != null) {
                    // The buffer is sized from available() and filled with a single read.
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    data = Base64.encodeToString(buffer, Base64.NO_WRAP);
                }
            } catch (Exception e) {
            }
            StringBuilder url = new StringBuilder()
                    .append(BNEnvConfig.getInstance().getBaseUrl())
                    .append("/bainuosoc/pub/addpic");
            Map<String, String> params = new HashMap<String, String>();
            AccountService as = BNApplication.getInstance().accountService();
            // The bduss value is added only for a logged-in account.
            if (as.isLogin()) {
                params.put("bduss", as.account().getBduss());
            }
            params.put("picData", data);

            // The response body is parsed into MituUploadBean, which onRequestFinish reads back.
            request = BasicMApiRequest.mapiPost(url.toString(),
                    MituUploadBean.class, params);
            BNApplication.getInstance().mapiService().exec(request, this);
        }

        @Override
        public void onRequestStart(MApiRequest request) {

        }

        @Override
        public void onRequestProgress(MApiRequest request, int max, int progress) {
            if (cancelled) {
                return;
            }
            thumb.uploadStatus = 1; // uploading
            // For example, progress 512 of max 2048 gives percent 0.25; a max of 0 skips the
            // report so percent is never NaN or infinite.
            if (listener != null && max != 0) {
                thumb.percent = (float) progress / max;
                listener.onThumbUpdated(thumb);
            }
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            if (cancelled) {
                return;
            }
            closeStream();
            MituUploadBean result = (MituUploadBean) response.result();
            // A missing result or missing data counts as a failure even though the request
            // finished.
            if (result == null || result.data == null) {
                thumb.uploadStatus = 2; // failed
            } else {
                thumb.uploadStatus = 0; // succeeded
                thumb.picId = result.data.picId;
                thumb.picUrl = result.data.picUrl;
            }
            if (listener != null) {
                listener.onThumbUpdated(thumb);
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            if (cancelled) {
                return;
            }
            closeStream();
            thumb.uploadStatus = 2; // failed
            if (listener != null) {
                listener.onThumbUpdated(thumb);
            }
        }

    }

    private UploadTaskListener listener = new UploadTaskListener() {

        @Override
        public void onThumbUpdated(UploadThumbBean thumb) {
            // Updates for beans no longer in the map are ignored.
            if (uploadTasks.containsKey(thumb)) {
                if (callback != null) {
                    callback.onThumbUpdated(thumb);
                }
                // drop the task once it is no longer uploading
                if (thumb.uploadStatus != 1) {
                    uploadTasks.remove(thumb);
                }
            }
        }

    };

    /**
     * Keyed by the bean itself, so lookups depend on the bean's equals and hashCode.
     */
    private Map<UploadThumbBean, ThumbUploader.UploadTask> uploadTasks = new HashMap<UploadThumbBean, ThumbUploader.UploadTask>();

    public ThumbUploader(UploadCallback callback) {
        this.callback = callback;
    }

    public boolean enqueue(UploadThumbBean thumb) {
        // A null bean, or one already uploading, is rejected with false and no new task is
        // started.
        if (thumb != null && !uploadTasks.containsKey(thumb)) {
            // Progress and status are reset before the task starts, so a re-enqueued bean does not
            // show its old result.
            thumb.percent = 0;
            thumb.uploadStatus = 1; // uploading
            ThumbUploader.UploadTask task = new ThumbUploader.UploadTask(thumb,
                    listener);
            uploadTasks.put(thumb, task);
            task.start();
            return true;
        }
        return false;
    }


}
