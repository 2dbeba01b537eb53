/*
 * Uploads each file in a list as its own multipart/form-data POST through the app's "mapi"
 * service, reporting per-file events to an UploadListener. start creates one FileReadTask per
 * path, which opens the file in the background and, back on the UI thread, hands the stream to a
 * new UploadHandler. The handler builds a body from the caller's params, the basic request params
 * and the file, then sends it with itself as the request callback. All tasks and handlers read the
 * outer listener, url, params and responseType fields when they run.
 */
package com.baidu.cyvoto.community;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.request.MyBasicParamsCreator;
import com.baidu.tuan.core.dataservice.StringInputStream;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.ChainInputStream;
import com.baidu.tuan.core.util.SignTool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ImageUploader {
    private List<String> filePaths;
    private HashMap<String, String> params;
    private String url;
    private Class<?> responseType;

    private Context context;
    /**
     * This is set by start and read at callback time, not copied, so calling start again redirects
     * events for uploads still in flight.
     */
    private UploadListener listener;

    public ImageUploader(Context context, String url, HashMap<String, String> params, List<String> filePaths, Class<?> responseType) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.filePaths = filePaths;
        this.responseType = responseType;
    }

    /**
     * onUploadStart fires synchronously for every path inside this loop, from each task's
     * constructor, before any file is opened. A null list starts nothing and reports nothing.
     */
    public void start(UploadListener listener) {
        this.listener = listener;
        if (filePaths != null) {
            for (int i = 0; i < filePaths.size(); i++)
                new FileReadTask(filePaths.get(i)).execute();
        }
    }

    /**
     * upload callback
     */
    public interface UploadListener {
        /**
         * when start upload
         *
         * @param filePath
         */
        void onUploadStart(String filePath);

        /**
         * progress
         *
         * @param filePath
         * @param percent
         */
        void onUploadProgress(String filePath, int percent);

        /**
         * when success
         *
         * @param filePath
         * @param request
         * @param response
         */
        void onUploadSuccess(String filePath, MApiRequest request, MApiResponse response);

        /**
         * when failed
         *
         * @param filePath
         * @param request
         * @param response
         */
        void onUploadFailed(String filePath, MApiRequest request, MApiResponse response);
    }

    /**
     * This is the per-file step before upload: the file is opened off the UI thread, and
     * onPostExecute continues on the UI thread with the resulting stream or null.
     */
    class FileReadTask extends AsyncTask<String, Object, InputStream> {

        private String filePath;

        public FileReadTask(String filePath) {
            this.filePath = filePath;
            if (listener != null) {
                listener.onUploadStart(filePath);
            }
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected InputStream doInBackground(String... params) {

            // execute() is called with no arguments, and readFile ignores them anyway. The path
            // comes from the filePath field.
            return readFile(params);
        }

        @Override
        protected void onPostExecute(InputStream stream) {
            uploadStream(stream);
        }

        /**
         * Returns null when the file cannot be opened. uploadStream then reports a failure for
         * that path, with no request or response.
         */
        protected InputStream readFile(String... params) {
            BufferedInputStream bis = null;
            File file = new File(filePath);
            try {
                // This only opens the file, and its bytes are consumed later as part of the
                // request body. A missing file leaves bis null, which uploadStream reports as a
                // failure.
                bis = new BufferedInputStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {
            }
            return bis;
        }

        protected void uploadStream(InputStream stream) {
            if (stream == null) {
                Log.w("comp_upload", "inputstream is empty, so not trigger uploading.");
                if (listener != null) {
                    listener.onUploadFailed(filePath, null, null);
                }
                return;
            }
            //send image
            UploadHandler handler = new UploadHandler(filePath, stream);
            handler.sendRequest();
        }
    }

    /**
     * Sends one file and receives its request callbacks. It owns imageStream until closeStreams
     * runs on finish or failure.
     */
    class UploadHandler implements MApiRequestHandler {

        private String img;
        private InputStream imageStream;
        private int lastReportedPercent = 0;

        public UploadHandler(String img, InputStream stream) {
            this.img = img;
            this.imageStream = stream;
        }

        private void sendRequest() {
            // The boundary is a fixed prefix plus a random long from a generator seeded with the
            // current time, and the same text is used in the header and in every delimiter.
            String boundaryText = "----------ANDRIOD_" + Long.toString(new Random(System.currentTimeMillis()).nextLong());
            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            headers.add(new BasicNameValuePair("Connection", "keep-alive"));
            headers.add(new BasicNameValuePair("Charset", "UTF-8"));
            headers.add(new BasicNameValuePair("Content-Type", "multipart/form-data; boundary=" + boundaryText));

            List<InputStream> streams = new LinkedList<InputStream>();

            //write params
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // Caller-supplied fields come first and the basic params from MyBasicParamsCreator are
            // appended after them.
            if (ImageUploader.this.params != null) {
                for (Map.Entry<String, String> entry : ImageUploader.this.params.entrySet()) {
                    String name = entry.getKey();
                    String value = entry.getValue();
                    params.add(new BasicNameValuePair(name, value));
                }
            }

            MyBasicParamsCreator paramsCreator = new MyBasicParamsCreator();
            List<NameValuePair> urlParams = paramsCreator.create();
            params.addAll(urlParams);
            // SignTool.sign receives the fully merged list before any of it is written, so
            // whatever it changes in the list appears in the form fields below.
            SignTool.sign(params, "sign");

            StringBuilder paramAndImgBuilder = new StringBuilder();
            // Each field becomes a part made of a delimiter line, a Content-Disposition line, a
            // blank line, the value and a closing CRLF.
            for (NameValuePair pair : params) {
                paramAndImgBuilder.append("--").append(boundaryText).append("\r\n");
                paramAndImgBuilder.append("Content-Disposition: form-data; name=\"" + pair.getName() + "\"");
                paramAndImgBuilder.append("\r\n").append("\r\n");
                paramAndImgBuilder.append(pair.getValue());
                paramAndImgBuilder.append("\r\n");
            }

            //write image
            paramAndImgBuilder.append("--").append(boundaryText).append("\r\n");
            // The file part's filename is the text after the last "/". A path without a slash
            // gives lastIndexOf -1, so the whole string is used.
            paramAndImgBuilder.append("Content-Disposition: form-data; name=\"picData\"; filename=\"" + img.substring(img.lastIndexOf("/") + 1) + "\"");
            paramAndImgBuilder.append("\r\n").append("\r\n");
            // The body is passed to ChainInputStream in order: the field parts plus the file part
            // header, then the raw file stream, then CRLF and the closing delimiter ending in
            // "--".
            streams.add(new StringInputStream(paramAndImgBuilder.toString()));
            streams.add(imageStream);

            StringBuilder endBuilder = new StringBuilder();
            endBuilder.append("\r\n");
            endBuilder.append("--").append(boundaryText).append("--").append("\r\n");
            streams.add(new StringInputStream(endBuilder.toString()));

            ChainInputStream mixedInputStream = new ChainInputStream(streams.toArray(new InputStream[streams.size()]));
            BasicMApiRequest request = new BasicMApiRequest(url, "POST", mixedInputStream,
                    CacheType.DISABLED, responseType, headers);
            // The request is sent through the application's "mapi" service with this handler as
            // its callback, and the caching type is DISABLED.
            MApiService service = (MApiService) (BNApplication.getInstance()).getService("mapi");
            service.exec(request, this);
        }


        /**
         * Both the file stream and the request's body stream are closed on either outcome. Nulling
         * imageStream makes a second call skip it.
         */
        private void closeStreams(MApiRequest request) {
            if (imageStream != null) {
                try {
                    // close imageStream, whether success or failed
                    imageStream.close();
                    imageStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (request.input() != null) {
                try {
                    //close input, whether success or failed
                    request.input().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRequestStart(MApiRequest request) {
            if (listener != null) {
                // 0 percent
                listener.onUploadProgress(img, 0);
            }
        }

        @Override
        public void onRequestProgress(MApiRequest request, int size, int progress) {
            // Zero-size reports are skipped. An event fires only when the percent has grown by at
            // least 10 since the last one. For a size of 1000, a progress of 150 reports 15, and
            // the next report waits until at least 25.
            if (listener != null && size != 0) {
                // percent
                int percent = (int) ((float) progress / (float) size * 100);
                if (percent >= lastReportedPercent + 10) {
                    lastReportedPercent = percent;
                    listener.onUploadProgress(img, percent);
                }
            }
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // Streams are closed before the listener is told, for both success and failure, so
            // listener code never sees them still open.
            closeStreams(request);
            if (listener != null) {
                listener.onUploadSuccess(img, request, response);
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            closeStreams(request);
            if (listener != null) {
                listener.onUploadFailed(img, request, response);
            }
        }
    }
}
