/*
 * Saves an image to the device's public DCIM folder, either from base64 data in params or from an
 * http URL downloaded through the app's image service. Decoding and file writing run on a lazily
 * started HandlerThread, and their results are posted back on the main looper, while bad params
 * and download failures answer the callback directly. Each doAction also registers a destroy hook
 * that drops the image service, quits the save thread and clears both handlers, after which
 * pending saves post no result.
 */
package com.baidu.cyvoto.actionprovider.misc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.image.ImageService;
import com.baidu.tuan.core.dataservice.image.impl.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonObject;
import org.json.JSONObject;

/**
 * 保存图片.
 */
public class SaveImageAction extends Action {
    /**
     * Fetched lazily by imageService() and set to null on host destroy.
     */
    ImageService imageService;
    ImageRequest imageRequest;
    /**
     * The save thread and its handler are created together by ensureHandlers, torn down in
     * onDestroy, and shared by every save made through this action.
     */
    HandlerThread saveThread;
    Handler saveHandler;
    /**
     * Main-looper handler that delivers save results; null after destroy, which postSaveResult
     * checks.
     */
    Handler mainHandler;

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(final HostContext hostContext, JSONObject params,
            final ResultCallback callback, Component component, String action) {

        if (params != null) {
            String type = params.optString("type");
            // Only the exact type "base64" takes the base64 path; any other or missing type is
            // treated as a URL save.
            if (!TextUtils.isEmpty(type) && type.equals("base64")) {
                final String base64Data = params.optString("imgData");
                if (!TextUtils.isEmpty(base64Data)) {
                    saveBase64Image(callback, base64Data);
                } else {
                    callback.onResult(buildErrorResponse(60011L,
                            "imgData is illegal"));
                }
            } else {
                String imgUrl = params.optString("url");
                // The URL must start with "http", which also admits https; it is URL-decoded
                // before being requested and before being handed to the download handler.
                if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
                    imageRequest = new ImageRequest(URLDecoder.decode(imgUrl),
                            2,
                            false);
                    imageService().exec(imageRequest,
                            new DownloadImageHandler(URLDecoder.decode(imgUrl), callback,
                                    hostContext.getActivityContext()));
                } else {
                    callback.onResult(buildErrorResponse(60011L,
                            "url is illegal"));
                }
            }
        } else {
            callback.onResult(buildErrorResponse(60011L,
                    "url is illegal"));
        }

        // The destroy hook is registered on every call, including calls that already answered with
        // an error above.
        hostContext.registerLifeCycleListener(new HostContext.LifeCycleAdapter() {
            @Override
            public void onDestroy() {
                if (imageService != null) {
                    imageService = null;
                }

                if (saveThread != null) {
                    if (saveThread.isAlive()) {
                        saveThread.quit();
                    }

                    saveThread = null;
                }

                if (mainHandler != null) {
                    mainHandler.removeCallbacksAndMessages(null);
                    mainHandler = null;
                }

                if (saveHandler != null) {
                    saveHandler.removeCallbacksAndMessages(null);
                    saveHandler = null;
                }

            }

        });

        super.doAction(hostContext, params, callback, component, action);
    }

    /**
     * Synchronized so concurrent first calls look up the "image" service under one lock.
     */
    protected synchronized ImageService imageService() {
        if (imageService == null) {
            imageService = (ImageService)BNApplication.getInstance().getService("image");
        }
        return imageService;
    }

    /**
     * 保存Bitmap.
     */
    private void saveBitmap(final ResultCallback callback, final Bitmap bitmap) {

        // ensureHandlers must run first, since saveHandler is null until it does.
        ensureHandlers();
        saveHandler.post(new Runnable() {

            @Override
            public void run() {

                // saveToAlbum runs on the save thread; only the result goes back to the main
                // thread.
                postSaveResult(callback, saveToAlbum(bitmap));
            }
        });
    }

    /**
     * 保存BASE64图片.
     */
    private void saveBase64Image(final ResultCallback callback, final String base64Data) {
        ensureHandlers();
        saveHandler.post(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmapTemp = null;
                try {
                    // A decoding exception becomes a null bitmap, which saveToAlbum reports as a
                    // failed save and so as error 50031.
                    bitmapTemp = UiUtil.base64ToBitmap(base64Data);
                } catch (Exception e) {
                    bitmapTemp = null;
                }

                postSaveResult(callback, saveToAlbum(bitmapTemp));

            }
        });
    }

    /**
     * Reads mainHandler once; after onDestroy has cleared it, no result is built or posted.
     */
    private void postSaveResult(ResultCallback callback, boolean saved) {
        Handler handler = mainHandler;
        if (handler != null) {
            if (saved) {
                handler.post(new PostResultRunnable(callback,
                        buildSuccessResponse()));
            } else {
                handler.post(new PostResultRunnable(callback,
                        buildErrorResponse(50031L,
                                "save image to album fail")));
            }
        }
    }

    /**
     * Error results carry the given code and message with a body of status 1, while success bodies
     * have status 0, so a caller can tell them apart by status alone.
     */
    private ActionResult buildErrorResponse(long errorNo,
            String message) {

        JsonObject outputObject = new JsonObject();
        outputObject.addProperty("status", 1);
        return ActionResult.createWithData(errorNo, message, outputObject);
    }

    /**
     * 构建一个表示成功的Response.
     */
    private ActionResult buildSuccessResponse() {

        JsonObject outputObject = new JsonObject();
        outputObject.addProperty("status", 0);
        return ActionResult.successWithData(outputObject);

    }

    /**
     * Creates the save thread, its handler and the main handler only where each is null, so after
     * onDestroy the next save rebuilds them.
     */
    private void ensureHandlers() {
        if (saveThread == null) {
            saveThread = new HandlerThread("SaveImgThread");
            saveThread.start();
        }
        if (saveHandler == null) {
            saveHandler = new Handler(saveThread.getLooper());
        }

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

    }

    /**
     * 保存图片到相册.
     */
    private boolean saveToAlbum(Bitmap sourceBitmap) {
        boolean result = false;
        // Null or already recycled bitmaps fail at once without touching storage.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            Log.i("SaveImageAction", "saveBitmap failed");
            return false;
        }

        String saveFileName = null;
        // When external storage is not mounted saveFileName stays null, and writeBitmapToFile
        // rejects the empty name, so the save fails.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Path is DCIM/groupbuy/groupbuy_ followed by the time to the second, plus ".jpg". If
            // that name is taken, a numeric suffix is added so an existing file is not overwritten.
            String baseName = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString() + File.separator + "groupbuy"
                    + File.separator + generateFileName();
            saveFileName = baseName + ".jpg";
            // For example, if name.jpg and name_1.jpg already exist, the loop checks _1 and then
            // settles on name_2.jpg.
            for (int i = 1; new File(saveFileName).exists(); i++) {
                saveFileName = baseName + "_" + i + ".jpg";
            }
        }

        // The media scanner broadcast is sent only after a successful write, so only a complete
        // file is announced to the media store.
        if (writeBitmapToFile(saveFileName, sourceBitmap)) {
            // 通知媒体库扫描新文件
            BNApplication.getInstance().sendBroadcast(new Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.fromFile(new File(saveFileName))));

            Log.i("SaveImageAction", "load Img by cache success");

            // The bitmap is recycled on both branches, so any caller's reference to it, including
            // a downloaded one, is unusable afterwards.
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }

            result = true;
        } else {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
            result = false;
        }
        return result;

    }

    /**
     * 将Bitmap以JPEG格式写入文件.
     */
    private static boolean writeBitmapToFile(String file, Bitmap bitmap) {
        boolean result = false;
        // An empty path or null bitmap returns false without opening a file.
        if (!TextUtils.isEmpty(file) && null != bitmap) {
            FileOutputStream out = null;
            try {
                File writeFile = new File(file);
                // Missing parent folders, such as DCIM/groupbuy on first use, are created before
                // the stream is opened.
                if (!writeFile.getParentFile().exists()) {
                    mkdirsRecursive(writeFile.getParentFile());
                }

                // JPEG quality is fixed at 80 out of 100.
                int quality = 80;
                out = new FileOutputStream(writeFile);

                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);

                // Set once the stream is opened and compress reports success.
                result = compressed;
            } catch (Exception e) {
                Log.e("SaveImageAction", "exception while writing image", e);
            } finally {
                // The stream is closed on every path, including after a compress failure or
                // exception.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Creates each missing ancestor from the top down, then this folder, and returns whether the
     * final mkdir made this folder.
     */
    private static boolean mkdirsRecursive(File f) {
        if (!f.getParentFile().exists()) {
            mkdirsRecursive(f.getParentFile());
        }
        return f.mkdir();
    }

    /**
     * 生成图片文件名称.
     */
    private String generateFileName() {

        long dateTaken = System.currentTimeMillis();
        // The pattern has second resolution, giving names of groupbuy_ followed by
        // year-month-day-hour-minute-second joined by dashes; two saves in the same second are
        // kept apart by saveToAlbum's suffix loop.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String filePre = "groupbuy_";
        String filePost = dateFormat.format(new Date(dateTaken));
        return filePre + filePost;
    }

    /**
     * Bridges the image download into the save pipeline: a bitmap result goes to the save thread,
     * anything else answers with error 50030.
     */
    class DownloadImageHandler implements RequestHandler<Request, Response> {

        String name;

        ResultCallback callback;

        Activity activity;

        DownloadImageHandler(String name, ResultCallback callback, Activity activity) {
            this.name = name;
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void onRequestStart(Request request) {

        }

        @Override
        public void onRequestProgress(Request request, int current, int total) {

        }

        @Override
        public void onRequestFinish(Request request, Response response) {
            if (response != null && response.result() != null) {

                // The result is assumed to be a Bitmap; any other type would throw at this cast.
                Bitmap result = (Bitmap)response.result();
                saveBitmap(callback, result);
            } else {
                // 文件下载失败或没有此文件
                callback.onResult(buildErrorResponse(50030L,
                        "download image fail"));
            }

        }

        @Override
        public void onRequestFailed(Request request, Response response) {
            // Failures answer the callback directly rather than via mainHandler, so they are
            // delivered even after onDestroy.
            callback.onResult(buildErrorResponse(50030L,
                    "download image fail"));
        }

    }

    /**
     * Callback结果回调 Runnable。
     */
    static class PostResultRunnable implements Runnable {

        private ResultCallback callback;

        private ActionResult response;

        PostResultRunnable(ResultCallback callback, ActionResult response) {
            this.callback = callback;
            this.response = response;
        }

        @Override
        public void run() {
            // A null callback is skipped rather than failing on the main thread.
            if (callback != null) {
                callback.onResult(response);
            }
        }
    }
}
