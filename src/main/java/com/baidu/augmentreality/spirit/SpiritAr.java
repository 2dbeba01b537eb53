/*
 * Runs a camera-based spirit-catching game in which a GL view draws spirits over the camera
 * preview, once downloaded resources have been parsed into a scene. A catch starts a chain of
 * steps: a network check, then a login if needed, then a prize query. The query's response makes
 * the GL view show a result or opens a page in a WebView. The WebView shares the screen with the
 * GL view and the title bar: showWebView hides those two and hideWebView brings them back. Pages
 * call back into the app through console messages that start with a fixed tag, and replies go back
 * to the page as DOM events built by postMessage. A weak-referenced Handler, created in onResume
 * and dropped in onPause, carries login and page-load failures to the UI thread, and messages
 * meant for it are skipped while it is null.
 */
package com.baidu.augmentreality.spirit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.augmentreality.BaseAr;
import com.baidu.augmentreality.DeviceSupportAbility;
import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.bean.PrizeBean;
import com.baidu.augmentreality.fragment.BaseFragment;
import com.baidu.augmentreality.plugin.ArPlugin;
import com.baidu.augmentreality.plugin.ArPluginLoginListener;
import com.baidu.augmentreality.plugin.ArPluginUser;
import com.baidu.augmentreality.plugin.ArPrizeResponseListener;
import com.baidu.augmentreality.spirit.bean.SpiritSceneBean;
import com.baidu.augmentreality.spirit.parser.SpiritParserJson;
import com.baidu.augmentreality.spirit.ui.SpiritGLSurfaceView;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.ARSDKInfo;
import com.baidu.augmentreality.util.AssetsUtil;
import com.baidu.augmentreality.util.ChannelUtils;
import com.baidu.augmentreality.util.Constants;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.augmentreality.util.ResUtils;
import com.baidu.augmentreality.util.UiThreadUtil;
import com.baidu.augmentreality.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Two layers are stacked over the base layout: the WebView and its error overlay come from
 * onCreateView, and the GL view comes from addGLSurfaceView. Many methods null-check them because
 * either may not exist yet.
 */
public class SpiritAr extends BaseAr {

    /**
     * Draws and animates the spirits. It stays null until addGLSurfaceView runs, which is why
     * later callers check it.
     */
    private SpiritGLSurfaceView mGlView;

    /**
     * A shared projection manager. previewFrame fills in its preview size once, from the first
     * frame whose camera parameters can be read.
     */
    private SpiritProjectionManager mPmgr = SpiritProjectionManager.getProjectionManagerInstance();

    /**
     * Set by parseResource from ar_scene/scene.json. onSpiritCatchedStart checks for null before
     * it reads the vibrate flag, because a catch could start before parsing has finished.
     */
    private SpiritSceneBean mSpiritSceneBean;
    /**
     * Becomes true only at the end of a successful parseResource. While it is false, both
     * openCameraSuccess and networkErrorRetry start the resource download again.
     */
    private boolean canPlay = false;
    /**
     * Built on the first offline catch and reused afterwards, so repeated offline catches re-show
     * one dialog instead of stacking several.
     */
    private Dialog mNetworkErrDialog;
    /**
     * Created on the first prize query and reused for later ones. onDestroy clears its weak
     * reference and sets it back to null.
     */
    private SpiritPrizeResponseListener mSpiritPrizeResponseListener;

    private WebView mWebView;
    /**
     * Set by showWebView before each load. The next doUpdateVisitedHistory clears the history
     * once, so Back on the new page reaches hideWebView instead of a page left over from an
     * earlier showing.
     */
    private boolean mNeedClearHistory = false;

    /**
     * Model type of the most recent catch. It is kept so that a re-login, whether after the first
     * login or after an invalid session, can repeat the prize query for the same spirit.
     */
    private String mCatchedModelType;
    /**
     * True from catch start to catch end, and reset in onResume. While it is set, onHelpIconClick
     * ignores clicks, so the help page cannot cover a catch in progress.
     */
    private boolean mCatching = false;

    private View mErrorView;

    /**
     * Event type given to every reply that postMessage dispatches to the page.
     */
    private static final String JS_TYPE = "arapicall";
    /**
     * Prefix that marks a console message as a call from the page. handleConsoleMessage parses the
     * text after it as JSON.
     */
    private static final String MAGIC_TAG = "dz3m9ncbi8de3dfk0jeruqi";
    /**
     * Message codes handled by SpiritUIHandler; the prize listener and the WebView clients post
     * them from their callbacks.
     */
    private static final int MESSAGE_LOGIN_FAILED = 1;
    private static final int MESSAGE_WEBVIEW_ERROR = 2;
    private static final int MESSAGE_HIDE_WEBVIEW = 3;
    private SpiritUIHandler mHandler = null;
    private static final String TIPS_LOGIN_FAILED = "登录已失效";

    /**
     * 登录失效时只重新登录一次
     */
    private boolean mReLoginOnceWhenInvalid = true;

    /**
     * Holds SpiritAr only weakly, so an outstanding prize query does not keep a destroyed instance
     * alive. Once the reference is cleared or collected, both callbacks do nothing.
     */
    private static class SpiritPrizeResponseListener implements ArPrizeResponseListener {
        private WeakReference<SpiritAr> mSpiritArRef = null;

        SpiritPrizeResponseListener(SpiritAr ar) {
            mSpiritArRef = new WeakReference<SpiritAr>(ar);
        }

        public void destroy() {
            mSpiritArRef.clear();
        }

        @Override
        public void onErrorResponse(String errorStr) {
            SpiritAr ar = mSpiritArRef.get();
            if (ar != null) {
                ar.refreshSpirits(false, null);
            }
        }

        @Override
        public void onResponsePrize(PrizeBean response) {
            SpiritAr ar = mSpiritArRef.get();
            if (ar != null) {
                int showType = response.getShowType();
                ARLog.d("prize error num = " + response.getErrorCode());
                String url = null;
                if (response.getPrize() != null) {
                    url = response.getPrize().getUrl();
                }
                // The login-failed toast is queued before showType is checked, so it is shown for
                // either showType whenever the handler exists.
                if (response.getErrorCode() == -10000) {//登陆的情况下，登陆失败，用户信息失效
                    if (ar.mHandler != null) {
                        ar.mHandler.sendEmptyMessage(MESSAGE_LOGIN_FAILED);
                    }
                    //需要显示领取弹窗的情况
                    if (showType == 0) {
                        ar.refreshSpirits(false, null);
                    } else if (showType == 1) {
                        // On the first invalid-login response, log in again and repeat the query
                        // with the stored model type. The flag is turned off so the next failure
                        // does not loop.
                        if (ar.mReLoginOnceWhenInvalid) {
                            ar.pluginLogin(ar.mContext, ar.mCatchedModelType);
                            ar.mReLoginOnceWhenInvalid = false;
                        } else {
                            if (!Utils.isEmpty(url)) {
                                ar.showWebView(url);
                            } else {
                                ar.resetSpirits();
                                Toast.makeText(ar.mContext, TIPS_LOGIN_FAILED, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else {
                    // Any other non-zero code means the prize was not won. showType 0 shows that
                    // in the GL view and passes the response along.
                    if (response.getErrorCode() != 0) {
                        if (showType == 0) {
                            ar.refreshSpirits(false, response);
                        } else if (showType == 1) {
                            if (!Utils.isEmpty(url)) {
                                ar.showWebView(url);
                            } else {
                                ar.resetSpirits();
                                Toast.makeText(ar.mContext, "手慢了，精灵逃走了，再玩一次吧~", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        // Success. With showType 1 the URL goes straight to showWebView, which
                        // only logs when the URL is empty.
                        if (showType == 0) {
                            ar.refreshSpirits(true, response);
                        } else if (showType == 1) {
                            ar.showWebView(url);
                        }
                    }
                }
            }
        }
    }

    public SpiritAr(BaseFragment mFragment) {
        super();
        setFragment(mFragment);
    }

    @Override
    protected void addGLSurfaceView(Context context, FrameLayout frameLayout) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        mGlView = new SpiritGLSurfaceView(context);
        frameLayout.addView(mGlView, params);
        mGlView.start();
        mGlView.setARCallbackClient(mARCallbackClient);
        mGlView.setOnSpiritCatchedListener(new SpiritGLSurfaceView.OnSpiritCatchedListener() {

            @Override
            public void onSpiritCatchedStart() {
                mCatching = true;
                if (mSpiritSceneBean != null) {
                    if (mSpiritSceneBean.getSpiritSceneConfig().isVibrate()) {
                        Vibrator vibrator = (Vibrator) mGlView.getContext().getSystemService(
                                Context.VIBRATOR_SERVICE);
                        // Standard vibrator pattern: wait 10 ms, vibrate 400 ms. A repeat index of
                        // -1 plays it once.
                        vibrator.vibrate(new long[]{10L, 400L}, -1);
                    }
                }
            }

            @Override
            public void onSpiritCatchedEnd(String modelType) {
                // The model type is stored before spiritCatched runs because that method reads it.
                // spiritCatched only starts asynchronous work, so mCatching is cleared as soon as
                // the catch has been handed off.
                mCatchedModelType = modelType;
                spiritCatched();
                mCatching = false;
            }
        });
    }

    @Override
    protected boolean isSupportAR() {
        SensorManager mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (DeviceSupportAbility.isSupportSensor(getContext()) == 0) {
            return false;
        }
        String brand = Build.BRAND.toLowerCase();
        String model = Build.MODEL.toLowerCase();
        if (ChannelUtils.isAlvatixChannel(mContext) && brand.contains("huawei") && model.equals("huawei mt7-tl00")) {
            return false;
        } else if (ChannelUtils.isAlvatixChannel(mContext) && brand.contains("meizu") && model.equals("m685c")) {
            return false;
        }
        return super.isSupportAR();
    }

    @Override
    protected void openCameraFailed() {
    }

    @Override
    protected void openCameraSuccess() {
        if (!canPlay && mDownloadController != null) {
            mDownloadController.downloadEntry();
        }

        if (!mCameraSyncFlag) {
            mGlView.onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCameraSyncFlag) {
            mGlView.onResume();
        }
        // A new handler is needed after each pause, because onPause detaches the old one and sets
        // it to null.
        if (mHandler == null) {
            mHandler = new SpiritUIHandler(this);
        }
        // Clears a catch that was still in progress when the screen paused, so help clicks work
        // again.
        mCatching = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Drops queued toasts and view changes so none of them run after the pause, then cuts
            // the handler's link to this object.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.detach();
        }
        mHandler = null;
    }

    @Override
    public void parseResource(ArrayList<String> returnPath) {
        if (returnPath.size() != 0) {
            String available = returnPath.get(0);
            String sceneJsonPath = available + File.separator + "ar_scene" + File.separator + "scene.json";

            try {
                if (Constants.DEBUG_LOG) {
                    ARLog.d("sceneFilePath = " + sceneJsonPath);
                }
                if (sceneJsonPath != null) {
                    File sceneFile = new File(sceneJsonPath);
                    if (sceneFile != null && sceneFile.exists()) {
                        String sceneStr = AssetsUtil.getFromFile(mContext, sceneJsonPath);
                        String sceneParentPath = available + File.separator + "ar_scene";//要加文件夹名
                        mSpiritSceneBean = SpiritParserJson.parseScene(sceneStr, sceneParentPath);
                    } else {
                        Toast.makeText(mContext, "资源解析失败", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(mContext, "资源解析失败", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "资源解析失败", Toast.LENGTH_LONG).show();
                return;
            }

            // The game config comes from the downloaded resource description, not from scene.json,
            // so it is copied into the scene after parsing.
            mSpiritSceneBean.setSpiritGameConfig(mARResource.getSpiritGameConfig());
            if (mTitle != null) {
                mTitle.setText(mARResource.getMarketingConfig().getArName());
            }

            // When a help URL exists, the help page opens as soon as the resources load; the flash
            // icon visibility follows the same check, but only on that channel.
            if (mARResource.getSpiritGameConfig() != null
                    && !TextUtils.isEmpty(mARResource.getSpiritGameConfig().getHelpUrl())) {
                if (mIconFlash != null && ChannelUtils.isAlvatixChannel(mContext)) {
                    mIconFlash.setVisibility(View.VISIBLE);
                }
                showWebView(mARResource.getSpiritGameConfig().getHelpUrl());
            } else {
                if (mIconFlash != null && ChannelUtils.isAlvatixChannel(mContext)) {
                    mIconFlash.setVisibility(View.GONE);
                }
            }
            // The scene is handed to the GL view and the loading view hidden before canPlay is
            // set, so downloads stop being retried only once the scene is really in place.
            mGlView.setSpiritRes(mSpiritSceneBean);

            hideLoadingView();

            canPlay = true;
        } else {
            Toast.makeText(mContext, "资源解压失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void switchCamera() {
        //do nothing
    }

    @Override
    public void rotateViewLandscape() {
        //do nothing
    }

    @Override
    public void rotateViewReverseLandscape() {
        //do nothing
    }

    @Override
    public void rotateViewPortrait() {
        //do nothing
    }

    @Override
    protected void networkErrorRetry() {
        if (!canPlay) {
            if (!isNetRequesting()) {
                ARLog.i("start network request");
                if (mDownloadController != null) {
                    mDownloadController.downloadEntry();
                }
            }
        } else {
            if (mLoadingView != null) {
                mLoadingView.dismiss();//不是第一次加载，防止显示出来
            }
        }
    }

    @Override
    public void previewFrame(byte[] data, Camera camera) {
        int width;
        int height;
        try {
            Camera.Size cameraSize = camera.getParameters().getPreviewSize();
            width = cameraSize.width;
            height = cameraSize.height;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (mPmgr.getCameraPreSize() == null) {
            ProjectionManager.CameraSize size = new ProjectionManager.CameraSize();
            size.cameraWidth = width;
            size.cameraHeight = height;
            mPmgr.setCameraPreSize(size);
            mPmgr.setCameraSize(size);
        }
    }

    /**
     * Builds a javascript: URL that creates a DOM Event, attaches callKey and callResult, and
     * dispatches it on document with the given type. It runs on the UI thread, where the WebView
     * is used. callResult is inserted as script text exactly as given, which is why callers pass
     * literals such as 1. For example, key 42, result 1 and type arapicall produce arevent.callKey
     * = 42; arevent.callResult = 1; and initEvent("arapicall", ...).
     */
    public synchronized void postMessage(final String callKey, final String callResult, final String type) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                sb.append("javascript:" + "  (function(){");
                sb.append("var arevent = document.createEvent('Event');");
                sb.append("arevent.callKey = ").append(toScriptLiteral(callKey) + ";");
                sb.append("arevent.callResult = ").append(callResult + ";");
                sb.append("arevent.initEvent(\"" + type + "\" , false, false);");
                sb.append("document.dispatchEvent(arevent);");
                sb.append("})();");
                mWebView.loadUrl(sb.toString());
            }
        });
    }

    /**
     * Turns numeric text into a JSON number and anything else into a quoted JSON string. For
     * example, "42" becomes 42, and "abc" becomes "abc" with quotes. NaN and Infinity parse as
     * doubles, but numberToString throws for them, so they end up quoted.
     */
    private static String toScriptLiteral(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return JSONObject.numberToString(Double.valueOf(value));
            } catch (Exception e) {
                // not a finite number, emit as string
            }
        }
        return JSONObject.quote(value);
    }

    /**
     * Both console callbacks send the text to handleConsoleMessage. The older form falls back to
     * the default handling when a message is not consumed; the newer one returns the handler's
     * result so the WebView applies its own default.
     */
    public class ARWebChromeClient extends WebChromeClient {
        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            if (!Utils.isEmpty(message)) {
                if (!handleConsoleMessage(message)) {
                    super.onConsoleMessage(message, lineNumber, sourceID);
                }
            } else {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage != null && !TextUtils.isEmpty(consoleMessage.message())) {
                return handleConsoleMessage(consoleMessage.message());
            }
            return false;
        }
    }

    /**
     * Returns true for every tagged message, even when its JSON is invalid or its method is
     * unknown, so tagged text is never passed on to the normal console output. For example, the
     * tag followed by {"method":"close","callKey":"7"} hides the WebView and replies to key 7 with
     * 1. A close only replies when the handler exists.
     */
    private boolean handleConsoleMessage(String message) {
        if (message != null && message.startsWith(MAGIC_TAG)) {
            String json = message.substring(MAGIC_TAG.length());
            try {
                JSONObject jsonObject = new JSONObject(json);
                String callKey = "";
                if (jsonObject.has("callKey")) {
                    callKey = jsonObject.getString("callKey");
                }

                String method = "";
                if (jsonObject.has("method")) {
                    method = jsonObject.getString("method");
                }

                if (method.equalsIgnoreCase("close")) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MESSAGE_HIDE_WEBVIEW);
                        postMessage(callKey, "1", JS_TYPE);
                    }
                } else if (method.equalsIgnoreCase("openNative")) {
                    // params is read as text and parsed again. org.json's getString gives a nested
                    // object as its JSON text, so params may be either an object or a JSON-encoded
                    // string.
                    if (jsonObject.has("params")) {
                        String params = jsonObject.getString("params");
                        JSONObject mJsonObject = new JSONObject(params);
                        String url = "";
                        if (mJsonObject.has("url")) {
                            url = mJsonObject.optString("url");
                        }
                        boolean closeAR = false;
                        if (mJsonObject.has("closeAR")) {
                            closeAR = mJsonObject.optBoolean("closeAR");// whether to close AR after opening the url
                        }
                        // When closeAR is true, the activity is finished before the browser is
                        // opened, using the context held in mContext.
                        if (closeAR) {
                            mActivity.get().finish();
                        }
                        ArPlugin.instance().openBrowser(mContext, url, "");
                    }
                    // openNative replies to the page whether or not params was present.
                    postMessage(callKey, "1", JS_TYPE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    public class ARWebViewClient extends WebViewClient {
        /**
         * Clears the history once, after the first history update that follows showWebView, and
         * then lowers the flag so normal browsing keeps its history.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (mNeedClearHistory) {
                mNeedClearHistory = false;
                if (mWebView != null) {
                    mWebView.clearHistory();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MESSAGE_WEBVIEW_ERROR);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MESSAGE_WEBVIEW_ERROR);
            }
            super.onReceivedError(view, request, error);
        }
    }

    @SuppressLint("HandlerLeak")
    private static class SpiritUIHandler extends Handler {

        private WeakReference<SpiritAr> mSpiritAr;

        public SpiritUIHandler(SpiritAr arui) {
            this.mSpiritAr = new WeakReference<>(arui);
        }

        public void detach() {
            if (mSpiritAr != null) {
                mSpiritAr.clear();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                SpiritAr arui = mSpiritAr.get();
                if (arui != null) {
                    switch (msg.what) {
                        case MESSAGE_WEBVIEW_ERROR: {
                            if (arui.mErrorView != null) {
                                arui.mErrorView.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        case MESSAGE_LOGIN_FAILED: {
                            Toast.makeText(arui.mContext, TIPS_LOGIN_FAILED, Toast.LENGTH_LONG).show();
                            break;
                        }
                        case MESSAGE_HIDE_WEBVIEW: {
                            arui.hideWebView();
                            break;
                        }
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(Context context, ViewGroup container) {
        mContext = context;
        FrameLayout frameLayout = (FrameLayout) super.onCreateView(context, container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mWebView = new ARWebView(context);
        frameLayout.addView(mWebView, params);

        ARWebChromeClient arWebChromeClient = new ARWebChromeClient();
        mWebView.setWebChromeClient(arWebChromeClient);
        mWebView.setWebViewClient(new ARWebViewClient());
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = mWebView.getSettings();
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // Appends the channel name and the SDK version name to the default user agent.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " "
                    + com.baidu.augmentreality.util.ChannelUtils.getChannelName(mContext) + "_baiduar/"
                    + ARSDKInfo.getVersionName());
            webSettings.setAllowContentAccess(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
        }
        mWebView.setVisibility(View.INVISIBLE); // default invisible
        // Removes these named JavaScript interfaces from the WebView, so page script cannot reach
        // them.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        int errorViewLayoutId = ResUtils.getLayoutResId(mContext, "plugin_bdar_layout_webview_error");
        if (errorViewLayoutId != 0) {
            mErrorView = LayoutInflater.from(context).inflate(errorViewLayoutId, null);
            frameLayout.addView(mErrorView, params);
            mErrorView.setVisibility(View.GONE);
            int reloadBtnId = ResUtils.getIdResId(mContext, "ar_error_button_reload");
            if (reloadBtnId != 0) {
                mErrorView.findViewById(reloadBtnId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reload hides the overlay right away; if the load fails again,
                        // onReceivedError shows it again.
                        if (mWebView != null) {
                            mWebView.reload();
                        }
                        if (mErrorView != null) {
                            mErrorView.setVisibility(View.GONE);
                        }
                    }
                });
            }
            int backBtnId = ResUtils.getIdResId(mContext, "ar_error_button_back");
            if (backBtnId != 0) {
                mErrorView.findViewById(backBtnId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideWebView();
                    }
                });
            }
        }
        return frameLayout;
    }

    @Override
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.isShown()) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                hideWebView();
            }
            return true;
        }
        return false;
    }

    /**
     * An empty path only logs. Otherwise it sets the clear-history flag before loading, shows the
     * page, hides the GL view and title bar, and resets the spirits so no catch is left
     * half-finished behind the page.
     */
    private void showWebView(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.e("aaaaa", "url is null");
        } else {
            Log.e("aaaaa", path);
            if (mWebView != null) {
                mNeedClearHistory = true;
                mWebView.loadUrl(path);
                mWebView.setVisibility(View.VISIBLE);
            }
            if (mGlView != null) {
                mGlView.setVisibility(View.GONE);
            }
            if (mTitleBarLayout != null) {
                mTitleBarLayout.setVisibility(View.GONE);
            }
            resetSpirits();
        }
    }

    /**
     * Loading about:blank stops the hidden page, and the next showWebView starts from an empty
     * page. Showing the GL view and title bar again undoes showWebView.
     */
    private void hideWebView() {
        if (mGlView != null) {
            mGlView.setVisibility(View.VISIBLE);
        }
        if (mWebView != null) {
            mWebView.setVisibility(View.INVISIBLE);
            mWebView.loadUrl("about:blank");
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        if (mTitleBarLayout != null) {
            mTitleBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offline: resets the spirits and shows the retry dialog, whose Retry button calls this method
     * again. Online: queries straight away if already logged in, and logs in first if not.
     */
    private void spiritCatched() {
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            resetSpirits();
            showNetworkErrorDialog();
        } else {
            if (ArPlugin.instance().isLogin(mContext)) {
                spiritCatchedAfterLogin(mCatchedModelType);
            } else {
                pluginLogin(mContext, mCatchedModelType);
            }
        }
    }

    /**
     * The model type is captured by the listener, so the query after login uses the catch that
     * started it even if mCatchedModelType changes meanwhile. A failed login resets the spirits.
     */
    private void pluginLogin(Context context, final String modelType) {
        ArPlugin.instance().login(context, new ArPluginLoginListener() {

            @Override
            public void onLoginStatusChanged(String msg, boolean success) {
                if (success) {
                    spiritCatchedAfterLogin(modelType);
                } else {
                    resetSpirits();
                }
            }
        });
    }

    /**
     * Sends an empty bduss when the plugin has no user object.
     */
    private void spiritCatchedAfterLogin(String type) {
        if (mSpiritPrizeResponseListener == null) {
            mSpiritPrizeResponseListener = new SpiritPrizeResponseListener(this);
        }
        ArPluginUser arPluginUser = ArPlugin.instance().getUser(mContext);
        String bduss = arPluginUser != null ? arPluginUser.getBDuss() : "";
        ArPlugin.instance().queryPrize(mContext, mARConfiguration, mARResource,
                type, bduss, mSpiritPrizeResponseListener);
    }

    public void refreshSpirits(boolean has, PrizeBean dialogBean) {
        if (mGlView != null) {
            mGlView.refreshSpirits(has, dialogBean);
        }
    }

    public void resetSpirits() {
        if (mGlView != null) {
            mGlView.resetSpirits();
        }
    }

    /**
     * The dialog is built on the UI thread the first time. If the activity is gone, the method
     * returns and the field stays null, so the next call tries to build it again. The existing
     * dialog is shown only when it is not already showing.
     */
    public void showNetworkErrorDialog() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mNetworkErrDialog == null) {
                    if (mActivity == null || mActivity.get() == null) {
                        return;
                    }
                    final Activity activity = mActivity.get();
                    AlertDialog.Builder final_hint = new AlertDialog.Builder(activity);
                    final_hint.setMessage("哎呀，网络不给力").setPositiveButton("重试",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ARLog.d("showNetworkErrDialog retry");
                                    if (mNetworkErrDialog != null) {
                                        mNetworkErrDialog.dismiss();
                                    }
                                    spiritCatched();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mNetworkErrDialog != null) {
                                        mNetworkErrDialog.dismiss();
                                    }
                                }
                            });
                    mNetworkErrDialog = final_hint.create();
                    mNetworkErrDialog.setCanceledOnTouchOutside(false);
                }
                ARLog.d("mNetworkErrDialog showing = " + mNetworkErrDialog.isShowing());
                if (!mNetworkErrDialog.isShowing()) {
                    mNetworkErrDialog.show();
                }
            }
        });
    }

    @Override
    public void onHelpIconClick() {
        if (!mCatching && mARResource != null && mARResource.getSpiritGameConfig() != null) {
            showWebView(mARResource.getSpiritGameConfig().getHelpUrl());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSpiritPrizeResponseListener != null) {
            mSpiritPrizeResponseListener.destroy();
            mSpiritPrizeResponseListener = null;
        }
        if (mNetworkErrDialog != null) {
            mNetworkErrDialog.dismiss();
            mNetworkErrDialog = null;
        }
        if (mWebView != null) {
            mWebView.stopLoading();
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
        }
    }
}
