/*
 * Uploads comment photos, one task per UploadThumbBean. enqueue marks the bean as uploading and
 * starts an UploadTask. The task compresses the file at bigPicUrl on a worker thread, then a
 * main-looper handler either reports failure or sends a multipart POST to /naserver/ugc/addpic
 * through mapiService. Progress, success and failure are written into the bean and passed through
 * the private listener, which forwards them to the UploadCallback and removes the task once the
 * status is no longer 1. release cancels everything and nulls the map, so it must be the last call
 * on the manager.
 */
package com.baidu.cyvoto.comment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.request.HttpHelper;
import com.baidu.cyvoto.common.request.MyBasicParamsCreator;
import com.baidu.cyvoto.common.request.NetworkStatus;
import com.baidu.tuan.core.dataservice.StringInputStream;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.ChainInputStream;
import com.baidu.tuan.core.util.SignTool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentUploadManager {
    /**
     * Set to null by release, so later updates still reach the listener but go no further.
     */
    private UploadCallback callback;

    /**
     * Keyed by the bean itself, so duplicate detection depends on UploadThumbBean's equals and
     * hashCode. An entry leaves the map on cancel, or when an update arrives with a status other
     * than 1.
     */
    private Map<UploadThumbBean, UploadTask> tasks = new HashMap<UploadThumbBean, UploadTask>();

    public CommentUploadManager(UploadCallback callback) {
        this.callback = callback;
    }
    
    /**
     * The callback is cleared first, then each task is cancelled, which sets its cancelled flag
     * and aborts any request in flight.
     */
    public void release() {
    	callback = null;

    	if (tasks == null || tasks.isEmpty()) {
    		
    		return;
    	}
    	
		Iterator<UploadTask> it = tasks.values().iterator();
		while(it.hasNext()) {
			UploadTask task = it.next();
			if (task != null) {
				task.cancel();
			}
		}
    	
    	tasks.clear();
    	tasks = null;
    }

    public boolean enqueue(UploadThumbBean bean) {
        // A bean still in the map is rejected. A bean whose earlier upload finished has already
        // been removed, so it can be enqueued again, e.g. for a retry after failure.
        if (bean == null || tasks.containsKey(bean)) {
            return false;
        }

        // Resets progress to 0 and sets status 1 before any work starts, so the first UI refresh
        // shows an empty progress bar.
        bean.percent = 0;
        // uploading
        bean.uploadStatus = 1;
        UploadTask task = new UploadTask(bean, listener);
        tasks.put(bean, task);
        // The task is put in the map before compression starts, because the listener ignores
        // updates for beans that are not in the map.
        task.startCompress();

        return true;
    }

    public void cancel(UploadThumbBean bean) {
        // Unknown beans are ignored. The removed task's later callbacks return early on its
        // cancelled flag, so the bean keeps its last status.
        if (tasks.containsKey(bean)) {
            tasks.get(bean).cancel();
            tasks.remove(bean);
        }
    }

    private class UploadTask implements MApiRequestHandler {
        UploadThumbBean thumb;

        InputStream stream;

        MApiRequest request;

        UploadStatusListener statusListener;

        int compressQuality;
        /**
         * Checked by the handler and by every request callback. It is set before the abort, so any
         * late callback returns without touching the bean.
         */
        boolean cancelled = false;

        public UploadTask(UploadThumbBean thumb, UploadStatusListener l) {
            this.thumb = thumb;
            statusListener = l;
        }
        
        /**
         * request is non-null only after upload has started. A cancel during compression therefore
         * only sets the flag, and the handler later closes the stream the worker produced.
         */
        public void cancel() {
        	cancelled = true;
        	closeStream();
        	if (request != null) {
        		BNApplication.getInstance().mapiService().abort(request, this, true);
        	}
        }

        /**
         * Uses the main looper so that starting the request and reporting a compression failure
         * happen on the UI thread after the worker thread finishes.
         */
        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler(Looper.getMainLooper()) {

            public void handleMessage(Message msg) {
            	if (cancelled) {
            		closeStream();
            		return;
            	}
            	
                // A null stream means compression returned nothing; status 2 is reported and no
                // request is made.
                if (stream == null) {
                    // failed
                    thumb.uploadStatus = 2;
                    if (statusListener != null) {
                        statusListener.onThumbUpdated(thumb);
                    }
                } else {
                    upload(stream);
                }
            };
        };

        public void startCompress() {
            // Wi-Fi gets 300 and any other network gets 100. Both values are passed unchanged to
            // getCompressedStream along with a 1080x1920 bound.
            if (HttpHelper.getNetworkType() == NetworkStatus.WIFI) {
                compressQuality = 300;
            } else {
                compressQuality = 100;
            }

            new Thread(new Runnable() {
                public void run() {
                    stream = ImageSampler.getCompressedStream(new File(thumb.bigPicUrl), compressQuality, 1080, 1920);
                    // The message carries no data; the handler reads the stream field that was
                    // assigned just before it.
                    handler.sendEmptyMessage(0);
                }
            }).start();
        }

        private void closeStream() {
            if (stream != null) {
                try {
                    stream.close();
                    // The field is cleared only when close succeeds, which is why cancel and the
                    // handler can both call this safely.
                    stream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private void upload(InputStream stream) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // The basic params and logpage are signed together, and each pair then becomes its own
            // text part of the form.
            pairs.addAll((new MyBasicParamsCreator()).create());			
			//上传图片时带上一个page key，值为nopage
			pairs.add(new BasicNameValuePair("logpage", "nopage"));
            SignTool.sign(pairs);

            String Prefix = "--", LINEND = "\r\n", MULTIPART_FROM_DATA = "multipart/form-data", CHARSET = "UTF-8";

            // A time-seeded random boundary. The same string appears in the Content-Type header
            // and in every part separator.
            String BOUNDARY = "----------ANDRIOD_" + Long.toString((new Random(System.currentTimeMillis()).nextLong()));

            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            headers.add(new BasicNameValuePair("Connection", "keep-alive"));
            headers.add(new BasicNameValuePair("Charsert", CHARSET));
            headers.add(new BasicNameValuePair("Content-Type", MULTIPART_FROM_DATA + "; " + "boundary=" + BOUNDARY));

            StringBuilder formContent = new StringBuilder();

            for (NameValuePair pair : pairs) {
                // Each field is written as "--BOUNDARY\r\nContent-Disposition: form-data;
                // name=\"k\"\r\n\r\nvalue\r\n".
                formContent.append(Prefix).append(BOUNDARY).append(LINEND);
                formContent.append("Content-Disposition: form-data; name=\"" + pair.getName() + "\"");
                formContent.append(LINEND).append(LINEND);
                formContent.append(pair.getValue());
                formContent.append(LINEND);
            }
            InputStream is1 = new StringInputStream(formContent.toString());

            StringBuilder head = new StringBuilder();
            head.append(Prefix).append(BOUNDARY).append(LINEND);
            head.append("Content-Disposition: form-data; name=\"picData\"; " + "filename=\"bainuo.jpg\"");
            head.append(LINEND).append(LINEND);
            InputStream is2 = new StringInputStream(head.toString());

            StringBuilder end = new StringBuilder().append("\r\n");
            InputStream is3 = new StringInputStream(end.toString());
            StringBuilder end2 = new StringBuilder();
            end2.append(Prefix).append(BOUNDARY).append(Prefix).append(LINEND);
            InputStream is4 = new StringInputStream(end2.toString());

            // The body is read in this order: text parts, the picData part header, the compressed
            // image bytes, a CRLF ending that part, and the closing "--BOUNDARY--\r\n".
            ChainInputStream chain = new ChainInputStream(is1, is2, stream, is3, is4);
            String baseUrl = BNEnvConfig.getInstance().getBaseUrl();
            request = new BasicMApiRequest(baseUrl + "/naserver/ugc/addpic", "POST", chain, CacheType.DISABLED,
                    CommentCreateUploadNetResult.class, headers);
            BNApplication.getInstance().mapiService().exec(request, this);
        }

        @Override
        public void onRequestStart(MApiRequest req) {}

        @Override
        public void onRequestProgress(MApiRequest req, int current, int total) {
        	if (cancelled) {
        		return;
        	}
        	thumb.uploadStatus = 1;
            // percent is a fraction, e.g. 300 of 1200 bytes gives 0.25. The update is skipped when
            // total is 0 or no listener is set.
            if (statusListener != null && total != 0) {
                thumb.percent = current / (float) total;
                statusListener.onThumbUpdated(thumb);
            }
        }

        @Override
        public void onRequestFinish(MApiRequest req, MApiResponse resp) {
        	if (cancelled) {
        		return;
        	}
        	closeStream();
            // succeeded
            thumb.uploadStatus = 0;
            // picId is read from the response's data. Because status is now 0, the listener
            // removes this task from the map.
            thumb.picId = ((CommentCreateUploadNetResult) resp.result()).data.picId;
            if (statusListener != null) {
                statusListener.onThumbUpdated(thumb);
            }
        }

        @Override
        public void onRequestFailed(MApiRequest req, MApiResponse resp) {
        	if (cancelled) {
        		return;
        	}
        	// The stream is closed before status 2 is reported; the listener then removes the task
        	// so the bean can be enqueued again.
        	closeStream();
            thumb.uploadStatus = 2;
            if (statusListener != null) {
                statusListener.onThumbUpdated(thumb);
            }
        }
    }

    private interface UploadStatusListener {
        void onThumbUpdated(UploadThumbBean thumb);
    }

    private UploadStatusListener listener = new UploadStatusListener() {

        @Override
        public void onThumbUpdated(UploadThumbBean thumb) {
            // Only beans still in the map are forwarded, so updates for cancelled beans stop here.
            // Status 0 or 2 ends tracking, while status 1 keeps the task in the map.
            if (tasks.containsKey(thumb)) {
                if (callback != null)
                    callback.onThumbUpdated(thumb);
                if (thumb.uploadStatus != 1) {
                    tasks.remove(thumb);
                }
            }
        }
    };

    public interface UploadCallback {
        void onThumbUpdated(UploadThumbBean thumb);
    }
}
