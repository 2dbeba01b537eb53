/*
 * Runs a camera QR-code scanning screen and routes each decoded text to a deep link, a network
 * lookup or a result back to the calling activity. Camera start-up depends on the preview surface:
 * resume either opens the camera at once or waits for surfaceCreated, and both paths end in
 * initCamera, which also arms a 30-second recognition timeout. Decoded frames arrive through
 * handleDecodeResult, while gallery images go through decodeFromPath on a worker thread and come
 * back via messageHandler on the main looper. handleResultText then chooses a route by prefix or
 * suffix, and failures or cancellations restart the preview. Pause and view destruction undo this
 * setup in reverse: they stop the capture handler, close the camera, cancel the timeout and
 * release the kept bitmap.
 */
package com.baidu.bainuo.QRCode.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.QRCode.CameraRefCounter;
import com.baidu.bainuo.QRCode.QRCodeActivity;
import com.baidu.bainuo.QRCode.bean.CommunityAuthBean;
import com.baidu.cyvoto.QRCode.camera.CameraManager;
import com.baidu.bainuo.QRCode.decoding.CaptureActivityHandler;
import com.baidu.bainuo.QRCode.decoding.QRDecoder;
import com.baidu.bainuo.QRCode.decoding.ScanDecoder;
import com.baidu.cyvoto.QRCode.view.ViewfinderView;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.BitmapUtil;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.QRCode.fragment.QRCodeResultHandler;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.NativeHomeFragmentMessageEvent;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.alvatix.R;

import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class QRCodeScanFragment extends NoMVCFragment implements SurfaceHolder.Callback {

    /**
     * Message codes read by messageHandler: a decoded photo text, a photo with no code found, a
     * community-binding reply and a failed binding request.
     */
    private static final int RESULT = 0;
    private static final int RESULT_TEMP_CODE = 1;
    private static final int ERROR = 1002;
    private static final int AUTH_COMMUNITY_RESULT = 1001;

    /**
     * The "from" value is later handed to the result processor as its source page. When isJs is
     * true, handleResultText returns the scanned text to the hosting activity instead of acting on
     * it.
     */
    public static QRCodeScanFragment newInstance(String from, boolean isJs) {
        QRCodeScanFragment qrCodeFragment = new QRCodeScanFragment();
        Bundle args = new Bundle();
        args.putBoolean("fromjs", isJs);
        args.putString("from", from);
        qrCodeFragment.setArguments(args);
        return qrCodeFragment;
    }

    View rootView;
    ViewfinderView viewfinderView;
    ScanDecoder decoder;
    TextView tipView;

    private ScanStateManager scanStateManager;
    SurfaceView previewView;
    private SurfaceHolder mSurfaceHolder;
    CaptureActivityHandler captureHandler;

    boolean hasSurface;
    Vector<BarcodeFormat> decodeFormats;
    String characterSet;

    /**
     * A private mutable copy of the last scanned frame, recycled before it is replaced and again
     * in onDestroyView. checkPauseTask uses it to redraw the viewfinder while a result dialog is
     * open.
     */
    private Bitmap lastBitmap; // store the scan-source bitmap
    View containerView;

    private boolean fromJs;
    private String from = null;

    /**
     * Only one alert is kept here at a time: a new one dismisses the previous one first, and pause
     * dismisses and clears it.
     */
    private AlertDialog dialog; // no valid decoding alertDialog

    /**
     * Runs quitTask 30 seconds after each successful camera open or QuitTimerCallback.quit.
     * lookupResult and pause remove it again.
     */
    private Handler quitHandler;
    private RecognitionTimeoutTask quitTask;
    private QRCodeResultHandler resultProcessor = null;
    private QRCodeActivity.ScanCallback captureCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromJs = bundle.getBoolean("fromjs");
            from = bundle.getString("from");
        }
        if (!NetworkUtil.isOnline(BNApplication.getInstance())) {
            Toast.makeText(BNApplication.getInstance(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen is kept on for the whole scan, and CameraManager must be initialised before
        // adjustTipLayout asks it for the framing rect.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CameraManager.init(getActivity().getApplication());

        View view = inflater.inflate(R.layout.more_qr_scanner, null);
        rootView = view;

        viewfinderView = (ViewfinderView) view.findViewById(R.id.viewfinder_view);
        tipView =(TextView) view.findViewById(R.id.tipView);
        previewView = (SurfaceView)view.findViewById(R.id.preview_view);

        hasSurface = false;

        containerView = view;
        decoder = new ScanDecoder(getActivity());

        scanStateManager = new ScanStateManager(getActivity());
        setHasOptionsMenu(true);
        // The root stays hidden until adjustTipLayout has placed the tip or given up, so the tip
        // never shows in an unpositioned spot.
        rootView.setVisibility(View.INVISIBLE);

        adjustTipLayout(0);

        return view;
    }


    /**
     * Places the tip text just below the camera framing rect and moves that rect so the frame,
     * divider gap and tip together sit centred vertically. Views that are not measured yet cause a
     * retry at level+1 after level*100 ms. From level 0 that gives retries after 0, 100 and 200
     * ms, and at level 3 it stops, shows the root and hides the tip. The same fallback is used
     * when the layout params or framing rect are missing.
     */
    private void adjustTipLayout(final int level) {
        if (!UiUtil.checkActivity(getActivity()) || tipView == null){
            return;
        }

        int containerWidth = tipView.getWidth();
        int containerHeight = containerView.getHeight();
        int tipHeight = tipView.getHeight();

        if (containerWidth <= 0 || containerHeight <= 0 || tipHeight <= 0){
            if(level>2) {
                rootView.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.INVISIBLE);
            } else {
                // views not measured yet, retry with a growing delay
                tipView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustTipLayout(level + 1);
                    }
                }, (level) * 100L);
            }
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tipView.getLayoutParams();
        if (params == null) {
            rootView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.INVISIBLE);
            return;
        }

        Rect rect = CameraManager.getInstance().getFramingRect();
        if (rect == null) {
            rootView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.INVISIBLE);
            return;
        }

        int frameWidth = rect.right - rect.left;
        // A tip at least as wide as the frame is only redrawn; a narrower one is stretched to the
        // frame width.
        if (containerWidth >= frameWidth) {
            tipView.postInvalidate();
        } else {
            params.width = frameWidth;
        }

        int viewfindHeight = rect.bottom - rect.top;
        int marginTop = tipView.getResources().getDimensionPixelSize(R.dimen.scanner_divider_height);
        // Worked example: container 1000, tip 40, divider 20, frame 500 gives (1000-40-20-500)/2 =
        // 220 as the frame top, and the tip margin becomes 220+500+20 = 740.
        int framingTop = (containerHeight - tipHeight - marginTop - viewfindHeight) / 2;
        CameraManager.getInstance().setFramingRectTop(framingTop);
        params.topMargin = framingTop + viewfindHeight + marginTop;
        tipView.setLayoutParams(params);
        rootView.setVisibility(View.VISIBLE);

    }

    @Override
    protected String getPageName() {
        return "QRCodeScan";
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("QR", "onResume");
        if (resultProcessor != null) {
            resultProcessor.onResume();
        }
        // resume clears the viewfinder's result bitmap, so checkIfNeedPause has to run after it to
        // put the last frame back while a result dialog is still open.
        resume();
        checkIfNeedPause();
    }

    private void checkIfNeedPause() {
        Log.d("QR", "checkIfNeedPause");
        if (viewfinderView != null){
            // Removing before posting keeps at most one checkPauseTask queued when both onResume
            // and surfaceCreated trigger it.
            viewfinderView.removeCallbacks(checkPauseTask);
            viewfinderView.post(checkPauseTask);
        }

    }

    private void resume() {
        Log.d("QR", "resume");
        viewfinderView.clearResultBitmap();

        SurfaceHolder surfaceHolder = previewView.getHolder();
        Log.d("QR", "resume hasSurface "+hasSurface);
        // With a live surface the camera opens now. Otherwise this fragment registers as the
        // holder callback, and surfaceCreated opens it later.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        scanStateManager.prepare();
        // Formats are reset to null on every resume and passed as-is to the CaptureActivityHandler
        // created in initCamera. The character set comes only from the activity intent's
        // "CHARACTER_SET" extra.
        decodeFormats = null;
        characterSet = null;
        
        Intent intent = getActivity().getIntent();
        if (intent != null){
            characterSet = intent.getStringExtra("CHARACTER_SET");
        }

        // onDestroyView shuts the decoder down, so a view that is shown again after that needs a
        // fresh one.
        if (decoder != null && decoder.isShutdown()) {
            decoder = null;
            decoder = new ScanDecoder(getActivity());
        }
    }


    @Override
    public void onPause() {
        Log.d("QR", "onPause");
        try {
            // The flash is turned off before the camera is released, and any exception is logged
            // so that pause() still runs.
            if (captureCallback != null && captureCallback.isFlashOn()) {
                CameraManager.getInstance().turnOffFlash();
                captureCallback.setFlashOn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        pause();
        super.onPause();
    }

    /**
     * Decodes the image file on a new thread and hands the outcome to messageHandler, so all UI
     * work stays on the main thread. A found code is sent as RESULT with its parsed text;
     * otherwise RESULT_TEMP_CODE makes the "no QR code in photo" dialog appear.
     */
    public void decodeFromPath(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap b = BitmapUtil.safeDecode(path);
                Result result = QRDecoder.decode(b);
                Message msg = messageHandler.obtainMessage();
                if (result != null) {
                    msg.what = RESULT;
                    msg.obj = ResultParser.parseResult(result).toString();
                } else {
                    msg.what = RESULT_TEMP_CODE;
                }
                messageHandler.sendMessage(msg);
            }
        }).start();
    }

    private void pause() {
        Log.d("QR", "pause");
        if (captureHandler != null) {
            // Stops the decoding loop synchronously before the camera can be closed below.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        Log.d("QR", "pause closeDriver");
        // The camera is closed here only when the stored preference reports AR support.
        if (BNApplication.getPreference().getIsDeviceSupportAR()) {
            CameraManager.getInstance().closeCamera();
        }
        Log.d("QR", "pause hasSurface "+hasSurface);
        // The holder callback is only registered when no surface existed at resume, so it is
        // removed in the same case.
        if (!hasSurface && previewView != null) {
            Log.d("QR", "pause removeCallback");
            previewView.getHolder().removeCallback(this);
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Cancels a pending recognition timeout so it cannot fire while the fragment is paused.
        if(quitHandler != null) {
            quitHandler.removeCallbacks(quitTask);
        }
    }


    @Override
    public void onDestroyView() {
        decoder.shutdown();
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }

        if (CameraManager.getInstance() != null) {
            if (BNApplication.getPreference().getIsDeviceSupportAR()) {
                CameraManager.getInstance().closeCamera();
            }
        }

        if (lastBitmap != null && !lastBitmap.isRecycled()) {
            lastBitmap.recycle();
        }
        lastBitmap = null;

        
        if (resultProcessor != null) {
            resultProcessor.cancelAll();
        }
        resultProcessor = null;
        // Drops any queued camera-init retry so initCamera cannot run against a destroyed view.
        mCameraHandler.removeCallbacks(initCameraTask);
        super.onDestroyView();
    }

    private Handler mCameraHandler = new Handler();
    private InitCameraTask initCameraTask = new InitCameraTask();
    private class InitCameraTask implements Runnable {
        @Override
        public void run() {
            initCamera(mSurfaceHolder);
        }

    }

    /**
     * The camera is opened only while CameraRefCounter reports a count above zero. If the count is
     * zero or the open fails, this method is posted again to the main looper with no delay, so it
     * keeps retrying until it succeeds or onDestroyView removes the task. Each successful open
     * creates the capture handler if none exists and restarts the 30-second recognition timeout.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        Log.d("QR", "initCamera");
        mSurfaceHolder = surfaceHolder;
        if (CameraRefCounter.getInstance().getCount() > 0) {
            boolean openSuccess = CameraManager.getInstance().openCamera(mSurfaceHolder);
            if (openSuccess) {
                if (getHandler() == null) {
                    // getHandler returns captureHandler, so an existing decoding loop is reused
                    // after a retry instead of being duplicated.
                    captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
                }

                if (quitHandler == null) {
                    quitHandler = new Handler();
                }

                if (quitTask == null) {
                    quitTask = new RecognitionTimeoutTask();
                }
                quitHandler.postDelayed(quitTask, 30000L);
            } else{
                mCameraHandler.post(initCameraTask);
            }
        }else {
            mCameraHandler.post(initCameraTask);
        }
    }

    /**
     * Bound to the main looper, so both decodeFromPath's worker thread and the network callbacks
     * can post UI work here.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case RESULT:
                String data = (String) msg.obj;
                handleResultText(data);
                break;
            case RESULT_TEMP_CODE:
                // Only one alert is kept at a time; a new one replaces any that is still showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (UiUtil.checkActivity(getActivity())) {
                    dialog = new AlertDialog.Builder(getActivity()).setCancelable(false)
                            .setMessage("照片中未识别到二维码").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                break;
            case AUTH_COMMUNITY_RESULT:
                // An isAuth of 0 only adds a toast. In every case a notice event is sent to the
                // native home and the app then redirects to its home page.
                int isAuth = msg.arg1;
                String communityId =(String)msg.obj;
                if(isAuth == 0){
                    UiUtil.showToast("你已有小区，请查看...");
                }
                Messenger.DefaultMessageEvent.NoticeData message = new Messenger.DefaultMessageEvent.NoticeData();
                Messenger.post(new NativeHomeFragmentMessageEvent(message));
                UiUtil.redirect(BNApplication.getInstance(), "cyvoto://home");
                break;

            case ERROR:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (UiUtil.checkActivity(getActivity())) {
                    dialog = new AlertDialog.Builder(getActivity()).setCancelable(false)
                            .setMessage("无法识别该二维码").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                break;
            default:
                super.handleMessage(msg);
            }
        }
    };

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	Log.d("QR", "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	Log.d("QR", "surfaceCreated hasSurface "+hasSurface);
        // The guard makes sure the camera is opened only once per surface, even if the callback
        // fires again before surfaceDestroyed.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
            checkIfNeedPause();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next resume register for a new surface instead of opening
        // the camera on a dead one.
        hasSurface = false;
        Log.d("QR", "surfaceDestroyed hasSurface "+hasSurface);
    }

    /**
     * Empty or whitespace-only text restarts the preview at once without touching state. For a
     * real hit, the previous kept frame is recycled and a new mutable copy of barcode is kept,
     * because the viewfinder shows barcode itself. The text is then routed through
     * handleResultText.
     */
    public void handleDecodeResult(Result source,Bitmap barcode) {
        String text = source.getText();
        if (TextUtils.isEmpty(text)) {
            restartPreviewAfterDelay(0L);
            return;
        }
        text = text.trim();
        if(TextUtils.isEmpty(text)) {
            restartPreviewAfterDelay(0L);
            return;
        }
        if(barcode != null){
            scanStateManager.onScanSuccess();
        }

        if (lastBitmap != null && !lastBitmap.isRecycled()) {
            lastBitmap.recycle();
        }
        lastBitmap = null;

        decoder.onActivity();

        viewfinderView.setResultBitmap(barcode);
        if (barcode != null) {
            lastBitmap = barcode.copy(barcode.getConfig(), true);
        }

        handleResultText(text);
    }

    private Runnable checkPauseTask = new Runnable() {

        @Override
        public void run() {
            Activity activity = checkActivity();
            if (activity == null) {
                return;
            }

            // This only runs while the result processor shows a dialog. It then calls
            // decoder.onActivity and redraws the kept frame that resume cleared.
            if (resultProcessor != null && resultProcessor != null && resultProcessor.isDialogShowing()) {
                if (decoder != null) {
                    decoder.onActivity();
                }
                if (viewfinderView != null && lastBitmap != null && !lastBitmap.isRecycled()) {
                    viewfinderView.setResultBitmap(lastBitmap);
                }
            }
        }
    };
    @SuppressLint("NewApi")
    private void handleResultText(final String text) {
        if (fromJs) {
            if (!TextUtils.isEmpty(text)) {
                Intent i = new Intent();
                i.putExtra("content", text);
                Activity activity = checkActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK, i);
                    activity.finish();
                }
            }
            // In JS mode, empty text also returns here, so the activity is left open and no other
            // route is tried.
            return;
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (text.startsWith("cyvoto://bindcommunity?communityId")) {
            bindCommunity(text);
            return;
        }

        // scheme
        if (text.startsWith("cyvoto://") || text.startsWith("baiduscenery://")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
            return;
        }

        // Created lazily on the first non-JS result and reused afterwards. lookupResult relies on
        // it having been set here.
        if (resultProcessor == null) {
            resultProcessor = new RestartingResultProcessor(getActivity(), this);
            resultProcessor.setSourcePage(from);
        }

        // Matching and prefix checks use the lowercased text, but the routes below are given the
        // original text.
        String lowerCase = text.toLowerCase(Locale.getDefault());
        if (!resultProcessor.match(lowerCase)) {

            // Deal QR links open the deal detail when online, and fall back to lookupResult when
            // offline.
            if (lowerCase.startsWith("http://qr.deals.example") || lowerCase.startsWith("https://qr.deals.example") || lowerCase.startsWith("qr.deals.example")) {
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    openTuanDetail(text);
                }else {
                    lookupResult(text);
                }
                return;
            }else if(lowerCase.startsWith("http://") || lowerCase.startsWith("https://")) {
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    resultProcessor.scanQrData(text);
                }else {
                    // Offline, an http(s) link is shown in the in-app web page, with the URL
                    // encoded as a query parameter and a fixed title.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://innerweb?url="+Uri.encode(text)+"&title="+"扫描结果"));
                    startActivity(intent);
                }
                return;
            }else if (lowerCase.endsWith(".com")) {
                // 以.com结尾的，就不调用lookupResult了。直接为文本即可。
                String url = "http://" + text;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://scannererror"));
                intent.putExtra("data", url);
                startActivity(intent);
                return;
            }
            lookupResult(text);
            return;
        }
        
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络未连接，请稍候再试", Toast.LENGTH_SHORT).show();
            restartPreviewAfterDelay(0L);
            return;
        }

        resultProcessor.process(text);
    }

    private MApiRequest authRequest;

    /**
     * Every callback checks the request's identity against authRequest, so only the latest binding
     * request is reported; its outcome is posted to messageHandler.
     */
    private MApiRequestHandler authResponseHandler = new MApiRequestHandler() {
        @Override
        public void onRequestStart(MApiRequest mapiRequest) {

        }

        @Override
        public void onRequestProgress(MApiRequest mapiRequest, int i, int i1) {

        }

        @Override
        public void onRequestFinish(MApiRequest mapiRequest, MApiResponse mApiResponse) {
            if (mapiRequest == authRequest) {
                CommunityAuthBean communityAuthBean = (CommunityAuthBean) mApiResponse.result();
                Message msg = messageHandler.obtainMessage(AUTH_COMMUNITY_RESULT);
                msg.arg1 = communityAuthBean.data.isAuth;
                msg.obj = communityAuthBean.data.communityId;
                messageHandler.sendMessage(msg);
            }
        }

        @Override
        public void onRequestFailed(MApiRequest mapiRequest, MApiResponse mApiResponse) {
            if (mapiRequest == authRequest) {
                messageHandler.sendEmptyMessage(ERROR);
            }
        }
    };

    /**
     * 绑定小区
     */
    private void bindCommunity(String text) {
        // A link without a communityId query parameter is ignored. Logged-in users send the
        // binding GET with caching disabled right away. Otherwise a login is started whose success
        // sends the same request, and the fragment goes back at once without waiting for the login
        // result.
        Uri uri = Uri.parse(text);
        final String   communityId = uri.getQueryParameter("communityId");
        if (TextUtils.isEmpty(communityId)) {
            return;
        }

        if(BNApplication.getInstance().accountService().isLogin()) {
            Map<String, String> param = new ArrayMap<>();
            param.put("communityId", communityId);
            authRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                    + "/naserver/community/authbyuidcid", CacheType.DISABLED, CommunityAuthBean.class, param);
            BNApplication.getInstance().mapiService().exec(authRequest, authResponseHandler);
        }else {
            BNApplication.instance().accountService().login(new LoginListener() {
                @Override
                public void onLoginSuccess(AccountService accountService) {
                    Map<String, String> param = new ArrayMap<>();
                    param.put("communityId", communityId);
                    authRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                            + "/naserver/community/authbyuidcid", CacheType.DISABLED, CommunityAuthBean.class, param);
                    BNApplication.getInstance().mapiService().exec(authRequest, authResponseHandler);
                }

                @Override
                public void onLoginFailed(AccountService accountService) {
                }
            });
            back();
        }
    }

    /**
     * 团购详情
     */
    private void openTuanDetail(String text) {
        // Only the "dealid" query parameter is used; it becomes the tuanid of a deal-detail deep
        // link, and a link without it does nothing.
        Uri uri = Uri.parse(text);
         String dealid = uri.getQueryParameter("dealid");

        if (TextUtils.isEmpty(dealid)) {
            return;
        }

        String tuanDetailId = "cyvoto://tuandetail?tuanid=" + dealid;
        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(tuanDetailId)));
    }

    /**
     * The timeout is cancelled while the processor handles the text. The QuitTimerCallback passed
     * along re-arms it for 30 seconds once quit is called.
     */
    private void lookupResult(String text) {

        if (TextUtils.isEmpty(text)) {
            restartPreviewAfterDelay(0L);
            return;
        }


        if(quitHandler != null) {
            quitHandler.removeCallbacks(quitTask);
        }
        if(NetworkUtil.isNetworkConnected(getActivity())) {
            resultProcessor.scanCode(text,new QuitTimerCallback());
        } else {
            resultProcessor.showCopyDialog(text,new QuitTimerCallback());
        }

    }

    /**
     * The viewfinder is always cleared. The preview restart is only queued when a capture handler
     * exists, so after pause this only clears the view.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        Log.d("QR", "restartPreviewAfterDelay delayMS "+delayMS);
        resetViewfinder();
        if (captureHandler != null) {
            captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    public void resetViewfinder() {
        if (viewfinderView != null) {
            viewfinderView.clearResultBitmap();
        }
    }

    public void setCaptureCallback(QRCodeActivity.ScanCallback callback) {
        this.captureCallback = callback;
    }

    public Handler getHandler() {
        return captureHandler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }
    /**
     * Result processor that resumes scanning immediately after a failed or cancelled result, in
     * addition to the base handling.
     */
    private class RestartingResultProcessor extends QRCodeResultHandler {
        public RestartingResultProcessor(Activity activity, BNFragment fragment) {
            super(activity, fragment);
        }

        @Override
        protected void onFailed(String result) {
            super.onFailed(result);
            restartPreviewAfterDelay(0L);
        }

        @Override
        protected void onCanceled() {
            super.onCanceled();
            restartPreviewAfterDelay(0L);
        }
    }
    public class QuitTimerCallback implements QuitCallback {

        @Override
        public void quit() {
            if(quitHandler == null) {
                quitHandler = new Handler();
            }
            if(quitTask == null) {
                quitTask = new RecognitionTimeoutTask();
            }
            quitHandler.postDelayed(quitTask, 30000L);
        }
    }

    /**
     * Fires 30 seconds after the camera opens or a lookup quits with nothing recognized. It stops
     * the camera, replaces any open dialog, and shows a non-cancelable "cannot recognize" alert
     * whose button finishes the activity. It does nothing if the activity is gone.
     */
    public class RecognitionTimeoutTask implements Runnable {

        @Override
        public void run() {
            Activity activity = getActivity();
            if (!UiUtil.checkActivity(activity)) {
                return;
            }
            pause();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = new AlertDialog.Builder(activity)
                    .setCancelable(false).setMessage("无法识别该二维码")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }).show();
        }
    }

    public interface QuitCallback{
         void quit();
    }



}
