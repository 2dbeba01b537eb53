/*
 * Fetches the splash-page config two seconds after each start command and passes each section of
 * the response to a handler. Each handler compares the section with its JSON copy in preferences
 * and starts a download when the picture URL or a retry flag shows a change. Images go through the
 * shared image service and are written to disk on a lazily created HandlerThread. The splash video
 * is streamed on a plain thread into a .tmp file and then renamed. Every download is registered in
 * downloadingUrls and removed when it ends, and the main-looper poll uses that map to decide when
 * the service may stop.
 */
package com.baidu.cyvoto.splash;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityChangeManager;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.BitmapUtil;
import com.baidu.cyvoto.common.util.NotificationsUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.TopInfoBean;
import com.baidu.cyvoto.splash.promotion.PromotionManager;
import com.baidu.cyvoto.video.VideoAbTest;
import com.baidu.cyvoto.view.NetworkGraphicMixTextView;
import com.baidu.bainuolib.app.Environment;
import com.baidu.bainuolib.util.FileUtils2;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.image.ImageService;
import com.baidu.tuan.core.dataservice.image.impl.ImageRequest;
import com.baidu.tuan.core.dataservice.image.impl.ImageResponse;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.Log;
import com.alvatix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

/**
 * Fetches splash-page config, saves each part to preferences, and downloads the splash image or
 * video, popup, suspend and skin images into the files dir. It stops itself on request failure, or
 * once the 101 poll finds downloadingUrls empty and no config request in flight.
 */
public class SplashService extends Service {
    /**
     * Looked up in onCreate under the "mapi" key; sendRequest runs the config request through it
     * and cancelRequest aborts that request.
     */
    private MApiService mapiService;
    /**
     * Read only by reportSkinDownloadResult; while it is null, or has no background, no skin
     * result is reported.
     */
    private SkinInfoBean skinInfo;
    /**
     * Holds the latest config request so cancelRequest can abort it before a new load starts,
     * leaving at most one response in flight.
     */
    private MApiRequest splashRequest;
    /**
     * These four fields hold the latest request of each kind; ImageDownloadHandler compares
     * incoming requests to them by identity to choose the file name and retry flag.
     */
    private ImageRequest splashImageRequest;
    private ImageRequest popImageRequest;
    private ImageRequest suspendImageRequest;
    private ImageRequest skinImageRequest;
    private ArrayList<ImageRequest> pendingImageRequests = new ArrayList<ImageRequest>();
    private SplashDataHandler dataHandler;
    private ImageDownloadHandler imageHandler;
    private SplashUiHandler uiHandler;
    private ImageService imageService;
    /**
     * Set once a city id is stored after a city change, so later city changes no longer resend the
     * config request.
     */
    private boolean cityReady = false;
    /**
     * True from sendRequest until the config request finishes, fails or is cancelled; the 101 poll
     * keeps the service alive while it is set.
     */
    private boolean requestPending = false;
    /**
     * Taken from the start intent; when it equals START_FROM_RESUME the request asks for splash
     * data only.
     */
    private String fromPath = null;
    /**
     * Created on the first image callback and quit in onDestroy; all bitmap saving and cropping
     * run on its looper.
     */
    private HandlerThread imageSaveThread; //图片保存线程

    /**
     * Posted with a 2 second delay and removed before each repost, so several quick start commands
     * lead to a single load.
     */
    private Runnable startRequestRunnable = new Runnable() {
        @Override
        public void run() {
            loadSplashData();
        }
    };

    // 记录正在下载的url，全部下载结束后才停止service
    private HashMap<String, Object> downloadingUrls = new HashMap<String, Object>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        mapiService = (MApiService) BNApplication.getInstance()
                .getService("mapi");
        dataHandler = new SplashDataHandler();
        // Bound to the main looper, so the delayed start and the 101 poll run on the main thread
        // whichever thread sent them.
        uiHandler = new SplashUiHandler(Looper.getMainLooper());
        imageHandler = new ImageDownloadHandler();
        super.onCreate();
        NotificationsUtils.notificationV26(this);
    }

    @Override
    public void onDestroy() {
        // Aborts the config request, then quits the save thread; quitting a looper discards saves
        // still queued on it. Finally, pending start runnables and poll messages are removed from
        // the UI handler.
        cancelRequest();
        if (imageSaveThread != null) {
            imageSaveThread.quit();
            imageSaveThread = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null, and then fromPath keeps the value from an earlier start.
        if(intent != null) {
            fromPath = intent.getStringExtra("fromPath");
        }

        // Each start cancels the running request and pushes the load back by 2 seconds. It also
        // sends a fresh 101 message, so several poll chains can be running at once.
        if (uiHandler != null) {
            cancelRequest();
            uiHandler.removeCallbacks(startRequestRunnable);
            uiHandler.postDelayed(startRequestRunnable, 2000);
        }
        // 5秒后检查下载是否结束，结束则停止service
        uiHandler.sendEmptyMessageDelayed(101, 5 * 1000);
        // With START_NOT_STICKY the system does not recreate the service after killing it unless a
        // start is still pending.
        return START_NOT_STICKY;
    }

    private void loadSplashData() {
        // The previous request is aborted first, so a reload never leaves two config responses in
        // flight.
        cancelRequest();
        // With no stored city id, the request waits for a city change. Each change sends it,
        // possibly with a null cityid, until an id is stored; after that cityReady blocks further
        // sends.
        if (CityPreferences.getInstance(this).getCityId() == null) {
            CityChangeManager.getInstance().addListener(
                    new CityChangeManager.CityChangeListener() {

                        @Override
                        public void onCityChanged(City city) {
                            if (!cityReady) {
                                sendRequest();
                                if (CityPreferences.getInstance(SplashService.this).getCityId() != null) {
                                    cityReady = true;
                                }
                            }
                        }
                    });
        } else {
            sendRequest();
        }
    }

    private void sendRequest() {
        // The cityid value may be null if no city is stored yet; the other values identify the
        // client and the page for the server.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cityid", CityPreferences.getInstance(this).getCityId());
        params.put("v", BNApplication.getInstance().getVersionName());
        params.put("client", "android");
        params.put("logpage", "Splash");

        // The flag is 1 only when the service was started from a resume; any other or missing
        // fromPath sends 0.
        if(!TextUtils.isEmpty(fromPath) && Environment.START_FROM_RESUME.equals(fromPath)) {
            params.put("onlySplashData", 1);
        } else {
            params.put("onlySplashData", 0);
        }

        // Caching is disabled, so every load goes to the network; the body is parsed into a
        // SplashBean.
        splashRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance()
                .getBaseUrl() + "/naserver/item/splashpage", CacheType.DISABLED,
                SplashBean.class, params);
        // Set before exec, so a 101 poll running meanwhile sees the request as in flight.
        requestPending = true;
        mapiService.exec(splashRequest, dataHandler);
    }

    private void cancelRequest() {
        // Cleared first, so the poll no longer waits on a request that is being aborted.
        requestPending = false;
        if (null != splashRequest) {
            mapiService.abort(splashRequest, dataHandler, true);
        }
    }

    private void handlePopInfo(final PopInfoBean popInfoBean) {
        if (popInfoBean == null) {
            return;
        }

        PopInfoBean saved = null;
        Gson gson = new Gson();
        // Gson returns null for a null or empty stored string, and isPopChanged treats a null
        // saved value as changed.
        saved = gson.fromJson(
                BNApplication.getPreference().getHomePopupInfo(),
                PopInfoBean.class);

        // The old popup file is deleted before the new download starts, so a failed download
        // leaves no stale image behind.
        if (isPopChanged(saved, popInfoBean)) {
            deleteLocalFile("home_popup");
            popImageRequest = new ImageRequest(
                    popInfoBean.picUrl, 1, false);
            downloadImage(popImageRequest, popInfoBean.picUrl);
        }
        // The new info is stored whether or not a download started; a failed download is picked up
        // on the next run through the retry flag.
        BNApplication.getPreference().setHomePopupInfo(UiUtil.objectToJson(popInfoBean));
    }

    private void handleSplashInfo(final SplashInfoBean splashInfoBean) {
        if (splashInfoBean == null) {
            return;
        }

        SplashInfoBean saved = null;
        Gson gson = new Gson();
        saved = gson.fromJson(BNApplication.getPreference().getSplashInfo(), SplashInfoBean.class);
        // The stored info is compared with the network info before being overwritten, so the
        // comparison sees the previous value.
        if (isSplashChanged(saved, splashInfoBean)) {

            // Type 1 takes the video path on its own thread because downloadSplashVideo blocks on
            // network I/O. Any other type goes through the image service.
            if(splashInfoBean.type == 1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloadSplashVideo(splashInfoBean.picUrl);
                    }
                }).start();
            } else {
                // 删除原有文件
                deleteLocalFile("splash_pic_name");
                splashImageRequest = new ImageRequest(splashInfoBean.picUrl, 1, false);
                downloadImage(splashImageRequest, splashInfoBean.picUrl);

            }
        }
        // Stored unconditionally, which is why download failures are tracked separately by the
        // retry flag.
        BNApplication.getPreference().setSplashInfo(UiUtil.objectToJson(splashInfoBean));

    }

    private boolean downloadSplashVideo(String url) {
        // The old video is deleted first, so until the rename succeeds no splash_video_name file
        // exists.
        deleteLocalFile("splash_video_name");

        File fileFinal = new File(getFilePath("splash_video_name"));
        File fileTmp = new File(getFilePath(getTempName("splash_video_name")));
        try {
            if (!fileTmp.getParentFile().exists()) {
                fileTmp.mkdirs();
            }

            if (!fileTmp.exists()) {
                fileTmp.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered before the connection opens, so the poll keeps the service alive for the
        // whole transfer.
        synchronized (downloadingUrls) {
            downloadingUrls.put(url, url);
        }

        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        boolean result = false;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 15 seconds; a timeout throws into the catch and
            // counts as a failure.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.connect();
            is = conn.getInputStream();
            fos = new FileOutputStream(fileTmp);

            byte[] buf = new byte[1024];
            // Copies 1024-byte chunks until read returns -1 or this thread is interrupted.
            while (!Thread.currentThread().isInterrupted()) {
                // 循环读取文件
                int len = is.read(buf, 0, buf.length);
                if (len == -1) {
                    break;
                }
                // 写入文件
                fos.write(buf, 0, len);
            }
            // The stream is written to the .tmp file and renamed only at the end, so
            // splash_video_name never holds a partial download.
            if (fileTmp.renameTo(fileFinal)) {
                result = true;
                Log.i("SplashService",
                        "download suc rename suc name: " + fileFinal.getAbsolutePath());
            } else {
                result = false;
                Log.d("SplashService",
                        "[down] patch download suc but rename failed: "
                                + fileFinal.getAbsolutePath());
            }
        } catch (Exception e) {
            Log.w("SplashService", "[down] patch fail to download: "
                    + url, e);
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // On failure the temp file is removed and the splash retry flag is set, so the next
            // isSplashChanged returns true even when the URL is unchanged.
            if (!result) {
                FileUtils2.deleteFile(fileTmp);
                BNApplication.getPreference().setSplashDownloadAgainFlag(true);
            } else {
                BNApplication.getPreference().setSplashDownloadAgainFlag(false);
            }
        }
        //移除正在下载的URL
        synchronized (downloadingUrls) {
            // Removal comes after the finally block, so the entry is cleared on success and on
            // failure.
            if ( downloadingUrls.containsKey(url) ) {
                downloadingUrls.remove(url);
            }
        }
        return result;
    }

    private void handleSuspendInfo(final SuspendInfoBean suspendInfo) {
        if (suspendInfo == null) {
            return;
        }
        SuspendInfoBean tempSuspendInfoBean = null;
        Gson gson = new Gson();
        tempSuspendInfoBean = gson.fromJson(
                BNApplication.getPreference().getHomeSuspendInfo(),
                SuspendInfoBean.class);
        // Same pattern as the popup: delete the old file, download the new one, then store the
        // info.
        if (isSuspendChanged(tempSuspendInfoBean, suspendInfo)) {
            deleteLocalFile("home_suspend");
            suspendImageRequest = new ImageRequest(
                    suspendInfo.picUrl, 1, false);
            downloadImage(suspendImageRequest, suspendInfo.picUrl);
        }
        BNApplication.getPreference().setHomeSuspendInfo(UiUtil.objectToJson(suspendInfo));
    }

    private void handleTopInfo(final TopInfoBean topInfoBean) {
        if (topInfoBean == null) {
            return;
        }
        // Top info is only stored; it has no image to download.
        BNApplication.getPreference().setHomeTopInfo(UiUtil.objectToJson(topInfoBean));
    }

    /**
     * 下载图片
     */
    private void downloadImage(ImageRequest imageRequest, String url) {
        // An empty URL registers nothing and starts no request, so it cannot keep the poll
        // waiting.
        if (TextUtils.isEmpty(url))
            return;
        synchronized (downloadingUrls) {
            // Registered before exec so the entry exists before any callback can try to remove it.
            downloadingUrls.put(url, imageRequest);
        }
        imageService().exec(imageRequest, imageHandler);
    }

    protected ImageService imageService() {
        // The lookup is lazy and done under a class-level lock, so concurrent first calls get the
        // same service instance.
        synchronized (NetworkGraphicMixTextView.class) {
            if (imageService == null) {
                imageService = (ImageService) BNApplication.getInstance()
                        .getService("image");
            }

        }
        return imageService;
    }

    /*
     * 启动页图片是否发生变化
     */
    public boolean isSplashChanged(SplashInfoBean orig,
                                   SplashInfoBean net) {
        // A set retry flag forces a download. Otherwise any missing or differing URL counts as a
        // change. Example: stored "a.jpg" and new "a.jpg" with the flag clear gives false; new
        // "b.jpg" gives true. Unlike the popup and suspend checks, an empty new URL also gives
        // true.
        boolean changed = false;
        if (net != null) {
            // 判断上次下载是否失败
            if (BNApplication.getPreference()
                    .getSplashDownloadAgainFlag()) {
                changed = true;
            } else if (orig == null || TextUtils.isEmpty(orig.picUrl)
                    || TextUtils.isEmpty(net.picUrl)
                    || !orig.picUrl.equals(net.picUrl)) {
                // 1.如果以前没有存保存图片
                // 2.或者以前的图片url为空
                // 3.或者现在的图片url为空
                // 4.或者跟以前的图片url不相同
                changed = true;
            }

        }
        return changed;
    }

    /*
     * 悬浮图标图片是否发生变化
     */
    public boolean isSuspendChanged(SuspendInfoBean orig,
                                    SuspendInfoBean net) {
        boolean changed = false;
        // A missing or empty new URL returns false here, so no download and no file deletion
        // happen.
        if (net != null && !ValueUtil.isEmpty(net.picUrl)) {
            // 判断上次下载是否失败
            if (BNApplication.getPreference()
                    .getSuspendDownloadAgainFlag()) {
                changed = true;
            } else if (orig == null || TextUtils.isEmpty(orig.picUrl)
                    || TextUtils.isEmpty(net.picUrl)
                    || !orig.picUrl.equals(net.picUrl)) {
                // 1.如果以前没有存保存图片
                // 2.或者以前的图片url为空
                // 3.或者现在的图片url为空
                // 4.或者跟以前的图片url不相同
                changed = true;
            }
        }
        return changed;
    }

    /*
     * 首页弹窗图片是否发生变化
     */
    public boolean isPopChanged(PopInfoBean orig, PopInfoBean net) {
        boolean changed = false;
        if (net != null && !ValueUtil.isEmpty(net.picUrl)) {
            // 判断上次下载是否失败
            if (BNApplication.getPreference()
                    .getPopImageDownloadAgainFlag()) {
                changed = true;
            } else if (orig == null || TextUtils.isEmpty(orig.picUrl)
                    || TextUtils.isEmpty(net.picUrl)
                    || !orig.picUrl.equals(net.picUrl)) {
                // 1.如果以前没有存保存图片
                // 2.或者以前的图片url为空
                // 3.或者现在的图片url为空
                // 4.或者跟以前的图片url不相同
                changed = true;
            }
        }
        return changed;
    }

    /**
     * The result of renameTo is not checked; callers set the retry flag from the earlier save and
     * crop steps only.
     */
    private static void renameFile(String oldname, String newname) {
        File oldfile = new File(oldname);
        File newfile = new File(newname);
        oldfile.renameTo(newfile);
    }

    private static String getTempName(String name) {
        // Example: "splash_pic_name" becomes "splash_pic_name.tmp".
        return name + ".tmp";
    }

    private static String getFilePath(String name) {
        // Example: "home_popup" resolves to the app files directory followed by "/home_popup".
        return BNApplication.getInstance().getFilesDir() + "/" + name;
    }

    private boolean deleteLocalFile(String name) {
        String filePath = getFilePath(name);
        File file = new File(filePath);
        if (file.exists()) {
            // Returns false both when the file is absent and when deletion fails.
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * 启动图裁剪
     */
    private boolean cropSplashImage(String name) {
        // Center-crops the saved image to the screen width and the screen height minus the splash
        // bottom margin, then overwrites the same file. Example: a 1080x1920 screen with a 200px
        // margin gives 1080x1720.
        String filePath = getFilePath(name);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        Bitmap bitmap = BitmapUtil.centerCrop(filePath,
                displayMetrics.widthPixels, displayMetrics.heightPixels
                        - (int) getResources().getDimension(R.dimen.splash_view_end_margin_bottom));
        boolean run = BitmapUtil.save(filePath, bitmap);
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return run;
    }

    private boolean cropSkinImage(String name) {
        String filePath = getFilePath(name);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // Skin images are cropped to the full screen size with no margin subtracted.
        Bitmap bitmap = BitmapUtil.centerCrop(filePath,
                displayMetrics.widthPixels, displayMetrics.heightPixels);
        boolean run = BitmapUtil.save(filePath, bitmap);
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return run;
    }

    /**
     * 皮肤下载成功或者失败上报
     *
     * @param success 是否成功
     */
    public void reportSkinDownloadResult(boolean success) {
        // Nothing is reported without skin info or a background entry, since adv_id and image_url
        // come from it.
        if (null == skinInfo) {
            return;
        }

        if (null == skinInfo.background) {
            return;
        }

        //重要参数需要上报
        Map<String, Object> comExtraParams = new HashMap<String, Object>();
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("adv_id", skinInfo.background.id + "");
        extraParams.put("image_url", skinInfo.background.img);

        Gson gson = new Gson();
        comExtraParams.put("success", success ? "1" : "0");
        comExtraParams.put("ComExtraParams", gson.toJson(extraParams));

        BNApplication.getInstance().statisticsService().onEventNALog("home_skin_pulldownrefresh_image_download", "首页-皮肤-下拉刷新-图片-下载",
                success ? "1" : "0", comExtraParams);
    }

    private class SplashDataHandler implements MApiRequestHandler {

        @Override
        public void onRequestStart(MApiRequest request) {

        }

        @Override
        public void onRequestProgress(MApiRequest request, int current,
                                      int total) {

        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // Cleared first, so once the downloads started below finish, the poll is free to stop
            // the service.
            requestPending = false;

            // A result that is not a SplashBean stops the service at once.
            if (response.result() instanceof SplashBean) {
                SplashBean splashBean = (SplashBean) response.result();
                if (splashBean == null) {
                    // 网络异常
                    stopSelf();
                    return;
                }
                // Image handlers register their URLs synchronously here, before this callback
                // returns, so the poll sees them.
                if (0 == splashBean.errno && splashBean.data != null) {
                    handleSplashInfo(splashBean.data.splashInfo);
                    handlePopInfo(splashBean.data.popInfo);
                    handleSuspendInfo(splashBean.data.suspendInfo);
                    handleTopInfo(splashBean.data.topInfo);

                    boolean isVariantA = VideoAbTest.isInVariantA();
                    boolean isVariantB = VideoAbTest.isInVariantB();

                    // Variant A selects barType "5" and variant B selects "4"; A is checked first.
                    if(isVariantA || isVariantB) {
                        String bartype = isVariantA ? "5" : "4";
                        if(splashBean.data.promotion != null && splashBean.data.promotion.length != 0) {
                            for(PromotionBean promotion : splashBean.data.promotion) {
                                if(TextUtils.equals(bartype, promotion.barType)) {
                                    // The return ends the loop at the first promotion whose
                                    // barType matches, so later matches are ignored.
                                    PromotionManager.getInstance(getApplicationContext()).refresh(promotion);
                                    // 只处理第一条匹配的数据
                                    return;
                                }
                            }

                        }
                    }

                }

            } else {
                stopSelf();
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            // Any failure stops the service; downloads started earlier in this run still get their
            // callbacks only if the service's threads keep running.
            requestPending = false;
            // 网络异常
            stopSelf();
        }
    }

    private class SplashUiHandler extends Handler {

        SplashUiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every 5 seconds, 101 re-arms itself while any URL is still registered. Once the map
            // is empty and no config request is in flight it sends 102, which falls into default
            // and stops the service.
            switch (msg.what) {
                // 图片下载回调没回来，重发101保证service不被杀
                case 101:
                    // A start at time 0 sends the request at 2s, so the first poll at 5s normally
                    // finds the request in flight or URLs registered.
                    if (uiHandler != null) {
                        boolean downloading;
                        synchronized (downloadingUrls) {
                            downloading = downloadingUrls.size() > 0;
                        }
                        if (downloading || requestPending) {
                            uiHandler.sendEmptyMessageDelayed(101, 5 * 1000);
                        } else {
                            uiHandler.sendEmptyMessageDelayed(102, 0);
                        }
                    }
                    break;
                default:
                    // 不管任何原因，最后都会走到这里
                    stopSelf();
            }
        }
    }

    class ImageDownloadHandler implements RequestHandler<Request, Response> {

        public ImageDownloadHandler() {
        }

        @Override
        public void onRequestStart(Request arg1) {

        }

        @Override
        public void onRequestProgress(Request arg0, int arg1, int arg2) {
        }

        @Override
        public void onRequestFinish(final Request request,
                                    final Response response) {

            // Recreated when missing or no longer alive, so saves still have a looper after the
            // thread has quit.
            if ( null == imageSaveThread ) {
                imageSaveThread = new HandlerThread("imgSaveSubThread");
                imageSaveThread.start();
            }else if (!imageSaveThread.isAlive() ) {
                imageSaveThread = new HandlerThread("imgSaveSubThread");
                imageSaveThread.start();
            }
            // A new Handler is created for each response, but all of them post to the one save
            // thread, so saves run one after another.
            Handler subHandler = new Handler(imageSaveThread.getLooper());
            subHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The response is cast to ImageResponse holding a Bitmap; width and height are
                    // read right away.
                    Bitmap bitmap = (Bitmap) ((ImageResponse) response).result();
                    // 处理拿不到图片原始宽高的情况
                    int width=bitmap.getWidth();
                    int height=bitmap.getHeight();
                    // When the bitmap reports -1 dimensions, the response's image size is written
                    // into the private mWidth and mHeight fields by reflection. If those fields
                    // are absent the error is printed and the -1 values remain.
                    if(width==-1||height==-1){
                        int imageWidth = ((ImageResponse)response).imageWidth();
                        int imageHeight = ((ImageResponse)response).imageHeight();
                        Field f1,f2;
                        try {
                            f1=bitmap.getClass().getDeclaredField("mWidth");
                            f2=bitmap.getClass().getDeclaredField("mHeight");
                            f1.setAccessible(true);
                            f2.setAccessible(true);
                            f1.set(bitmap,imageWidth);
                            f2.set(bitmap, imageHeight);
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }

                    // Compared by identity with the latest request fields; a response that matches
                    // none of them is not saved, only removed from the map.
                    if (request == splashImageRequest) {
                        // 启动图片
                        // 图片存储
                        if (saveBitmap(getTempName("splash_pic_name"), bitmap)) {
                            if (cropSplashImage(getTempName("splash_pic_name"))) {
                                renameFile(getFilePath(getTempName("splash_pic_name")), getFilePath("splash_pic_name"));
                                BNApplication.getPreference().setSplashDownloadAgainFlag(false);
                            } else {
                                BNApplication.getPreference().setSplashDownloadAgainFlag(true);
                            }
                        } else {
                            BNApplication.getPreference().setSplashDownloadAgainFlag(true);
                        }
                    } else if (request == popImageRequest) {
                        // Popup and suspend images are saved directly under their final names,
                        // with no crop or temp file.
                        if (saveBitmap("home_popup", bitmap)) {
                            BNApplication.getPreference().setPopImageDownloadAgainFlag(false);
                        } else {
                            BNApplication.getPreference().setPopImageDownloadAgainFlag(true);
                        }
                    } else if (request == suspendImageRequest) {
                        if (saveBitmap("home_suspend", bitmap)) {
                            BNApplication.getPreference().setSuspendDownloadAgainFlag(false);
                        } else {
                            BNApplication.getPreference().setSuspendDownloadAgainFlag(true);
                        }
                    } else if (request == skinImageRequest) {
                        //换肤图片
                        if (saveBitmap(getTempName("home_skin"), bitmap)) {
                            if (cropSkinImage(getTempName("home_skin"))) {
                                renameFile(getFilePath(getTempName("home_skin")), getFilePath("home_skin"));
                                BNApplication.getPreference().setSkinImageDownLoadAgainFlag(false);
                            } else {
                                BNApplication.getPreference().setSkinImageDownLoadAgainFlag(true);
                            }

                            // Success is reported once the save works, even if the crop afterwards
                            // fails and the retry flag is set.
                            reportSkinDownloadResult(true);
                        } else {
                            BNApplication.getPreference().setSkinImageDownLoadAgainFlag(true);
                            reportSkinDownloadResult(false);
                        }
                    }

                    // Removing the entry lets the 101 poll stop the service; the save has
                    // finished at this point.
                    synchronized (downloadingUrls) {
                        // request.url() has to match the URL given to downloadImage, or the entry
                        // stays and the poll keeps re-arming.
                        if ( downloadingUrls.containsKey( request.url() ) ) {
                            downloadingUrls.remove(request.url());
                        }
                    }
                }
            });
        }

        private boolean saveBitmap(String name, Bitmap bitmap) {
            String filePath = getFilePath(name);
            // The bitmap is recycled after saving, so it cannot be used again after this call;
            // cropping reads the file back from disk.
            boolean r = BitmapUtil.save(filePath, bitmap);
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return r;
        }


        @Override
        public void onRequestFailed(Request request, Response arg1) {

            // Separate checks set only the retry flag of the request that failed, so the next
            // config run downloads that image again.
            if (request == splashImageRequest) {
                BNApplication.getPreference().setSplashDownloadAgainFlag(true);
            }

            if (request == popImageRequest) {
                BNApplication.getPreference().setPopImageDownloadAgainFlag(true);
            }

            if (request == suspendImageRequest) {
                BNApplication.getPreference().setSuspendDownloadAgainFlag(true);
            }

            if (request == skinImageRequest) {
                BNApplication.getPreference().setSkinImageDownLoadAgainFlag(true);
                reportSkinDownloadResult(false);
            }

            // The entry is removed on failure as well, so a failed image does not keep the service
            // alive.
            synchronized (downloadingUrls) {
                if ( downloadingUrls.containsKey( request.url() ) ) {
                    downloadingUrls.remove(request.url());
                }
            }
        }
    }
}
