/*
 * Shows a camera preview for scanning codes and acts on the decoded text. initContent inflates the
 * layout, starts the inactivity timer and the beeper, and positions the tip text relative to the
 * scan frame. The camera opens once the fragment is resumed and the surface exists; opening it
 * creates the capture handler, whose results arrive in handleDecode. If the launching URI carried
 * fromjs=true, the text goes back to the caller as a "content" extra; otherwise it is opened as a
 * URI with ACTION_VIEW. onPause closes the handler and camera; onDestroyView releases the timer,
 * the beeper and the kept bitmap copy.
 */
package com.baidu.bainuo.component.context.qrcode.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.context.TitleBarFragment;
import com.baidu.cyvoto.component.context.qrcode.camera.CameraManager;
import com.baidu.bainuo.component.context.qrcode.decoding.CaptureActivityHandler;
import com.baidu.bainuo.component.context.qrcode.decoding.InactivityTimer;
import com.baidu.bainuo.component.context.qrcode.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class CaptureFragment extends TitleBarFragment implements SurfaceHolder.Callback {

    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume uses it to choose between
     * opening the camera now and waiting for the surface callback.
     */
    boolean              	hasSurface            = false;
    TextView                viewfinderText        = null;
    ViewfinderView          viewfinderView        = null;
    SurfaceView             surfaceView           = null;
    /**
     * Created by initCamera only while null, and set back to null after quitSynchronously in pause
     * and onDestroyView, so each resume builds a new one.
     */
    CaptureActivityHandler  handler               = null;
    Vector<BarcodeFormat>   decodeFormats         = null;
    String                  characterSet          = null;
    InactivityTimer         inactivityTimer;
    private BeepManager     beepManager;
    private boolean        fromJs = false;
    /**
     * The fragment's own copy of the latest decoded image; it is recycled and replaced on each new
     * result and freed in onDestroyView.
     */
    private Bitmap lastBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fromjs value that Boolean.valueOf reads as true enables result-return mode; this
        // is case-insensitive, so "TRUE" gives true while "1" or "yes" gives false.
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            String fromjs = uri.getQueryParameter("fromjs");
            if (!TextUtils.isEmpty(fromjs)) {
                try {
                    fromJs = Boolean.valueOf(fromjs);
                } catch (Exception e) {
                    fromJs = false;
                }
            }
        }
    }

    @Override
    protected void initContent(final Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Initialised here, before adjustLayout and the lifecycle methods below call
        // CameraManager.getInstance().
        CameraManager.init(getActivity().getApplication());

        rootView = (ViewGroup) inflater.inflate(EnvInfo.getResourceId("component_qr_scanner", "layout"), null);
        viewfinderView = (ViewfinderView) rootView.findViewById(EnvInfo.getResourceId("comp_viewfinder_view", "id"));
        viewfinderText = (TextView) rootView.findViewById(EnvInfo.getResourceId("comp_tip_view", "id"));
        surfaceView = (SurfaceView) rootView.findViewById(EnvInfo.getResourceId("comp_preview_view", "id"));
        hasSurface = false;
        inactivityTimer = new InactivityTimer(getActivity());
        beepManager = new BeepManager(getActivity());
        setHasOptionsMenu(true);

        // The root stays hidden until adjustLayout has placed the tip text; adjustLayout's
        // fallback branches still show the root and hide only the tip.
        rootView.setVisibility(View.INVISIBLE);
        adjustLayout(0);

        title = getString(EnvInfo.getResourceId("component_qrcode_title", "string"));
    }

    /**
     * Puts the tip text below the scan frame and centres the frame and text together vertically,
     * retrying while the views have no size. Attempt i schedules attempt i + 1 after i * 100 ms
     * (0, then 100, then 200 ms); attempt 3 gives up and shows the root with the tip hidden.
     */
    private void adjustLayout(final int i) {
        Activity activity = getActivity();
        if (activity == null
                || activity.isFinishing()) {
            return;
        }
        if (viewfinderText == null) {
            return;
        }

        int textWidth = viewfinderText.getWidth();
        int height = rootView.getHeight();
        int textHeight = viewfinderText.getHeight();

        // Views report zero size until measured, so the call from initContent, made before the
        // root is attached, takes the retry branch.
        if (textWidth > 0 && height > 0 && textHeight > 0) {
            // The cast requires the tip view's parent in the inflated layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewfinderText.getLayoutParams();
            if (layoutParams == null) {
                rootView.setVisibility(View.VISIBLE);
                viewfinderText.setVisibility(View.INVISIBLE);
                return;
            }

            // 获得扫描区的四个点
            Rect frameRect = CameraManager.getInstance().getFramingRect();
            if (frameRect == null) {
                rootView.setVisibility(View.VISIBLE);
                viewfinderText.setVisibility(View.INVISIBLE);
                return;
            }

            int rectWidth = frameRect.right - frameRect.left;
            if (textWidth < rectWidth) {
                // 强制TextView的宽度跟扫描区的宽度一致
                layoutParams.width = rectWidth;
            } else {
                // When the text is already at least as wide as the frame, its width is left
                // unchanged and only a redraw is requested.
                viewfinderText.postInvalidate();
            }

            int rectHeight = frameRect.bottom - frameRect.top; // 扫描区的高度
            // Example: root 1600, text 60, frame 500 gives distance = (1600 - 60 - 100 - 500) / 2
            // = 470, so the frame top moves to 470 and the text top margin becomes 470 + 500 + 100
            // = 1070, leaving 470 below the text; integer division drops an odd remainder.
            int distance = (height - textHeight - 100 - rectHeight) / 2; // 一共扫描区距离上下的剩余的高度

            // 扫描框需要上移的高度
            CameraManager.getInstance().setFramingTop(distance);
            // TextView放在扫描框底边下方100像素处
            layoutParams.topMargin = distance + rectHeight + 100;

            viewfinderText.setLayoutParams(layoutParams);

            rootView.setVisibility(View.VISIBLE);
        } else {
            // 有一些异常的Case，这个先简单处理一下，如果重试三次仍失败，则直接显示
            if (i > 2) {
                rootView.setVisibility(View.VISIBLE);
                viewfinderText.setVisibility(View.INVISIBLE);
            } else {
                // Posting through the tip view runs the retry on the UI thread.
                viewfinderText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustLayout(i + 1);
                    }
                }, i * 100);
            }
        }
    }

    @Override
    public void onResume() {
        viewfinderView.refreshViewfinder();
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // With a live surface the camera opens at once; otherwise the callback registered below
        // opens it in surfaceCreated.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Push buffers are needed for camera preview only on old Android versions; newer
            // versions ignore the setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        beepManager.prepare();
        decodeFormats = null;
        characterSet = null;
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            characterSet = intent.getStringExtra("CHARACTER_SET");
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        pause();
        super.onPause();
    }

    /**
     * Stops and drops the capture handler before closing the camera driver. The surface callback
     * is removed only when no surface exists, dropping the registration made in onResume; with a
     * live surface the callback stays, so surfaceDestroyed can still clear hasSurface.
     */
    private void pause() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.getInstance().closeDriver();
        if (!hasSurface && surfaceView != null) {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
    }

    @Override
    public void onDestroyView() {
        inactivityTimer.shutdown();
        beepManager.close();
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        if (lastBitmap != null && !lastBitmap.isRecycled()) {
            lastBitmap.recycle();
        }
        // Cleared after recycling, so no later check touches a recycled bitmap.
        lastBitmap = null;
        super.onDestroyView();
    }

    /**
     * Opens the camera on the given surface and creates the capture handler only if none exists,
     * so a second call does not start another one. An IOException or runtime exception goes to
     * onCameraError, and handler keeps the value it had before the call.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
            if (getHandler() == null) {
                handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
            }
        } catch (IOException | RuntimeException ioe) {
            onCameraError();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice when surfaceCreated fires again without a
        // surfaceDestroyed in between.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Text that is empty, or empty after trimming, restarts the preview at once with no beep.
     * Otherwise it beeps only when an image is present, restarts the inactivity countdown, draws
     * the image and keeps a copy. It then passes the trimmed text, for example " abc " becoming
     * "abc", to handleResultText.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        String originalResult = rawResult.getText();
        if (TextUtils.isEmpty(originalResult)) {
            restartPreviewDelayed(0);
            return;
        }
        String text = originalResult.trim();
        if (TextUtils.isEmpty(text)) {
            restartPreviewDelayed(0);
            return;
        }

        if (barcode != null) {
            beepManager.playBeep();
        }

        if (lastBitmap != null && !lastBitmap.isRecycled()) {
            lastBitmap.recycle();
        }
        lastBitmap = null;
        inactivityTimer.restartTimer();
        viewfinderView.drawResultBitmap(barcode);

        if (barcode != null) {
            Bitmap.Config config = barcode.getConfig();
            // copy(config, true) makes a mutable copy that belongs to this fragment, separate from
            // the bitmap handed to the viewfinder.
            lastBitmap = barcode.copy(config, true);
        }

        handleResultText(text);
    }

    @Override
    public boolean onBackPressed() {
        // In result-return mode the caller receives RESULT_CANCELED with content "cancel" before
        // the activity finishes.
        if (fromJs) {
            Intent data = new Intent();
            data.putExtra("content", "cancel");
            getActivity().setResult(Activity.RESULT_CANCELED, data);
        }
        // The new Handler binds to the calling thread's looper; hiding the keyboard and finishing
        // both run after 400 ms, and returning true consumes the back press.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                hideSoftInput();
                finishAttachedActivity();
            }
        },400L);
        return true;
    }

    @Override
    protected void hideSoftInput(){
        if(getActivity() != null){
            if(getView() != null) {
                InputMethodManager imm = (InputMethodManager)getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(),0);
            }
        }
    }

    protected void finishAttachedActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void handleResultText(String result) {
        if (fromJs) {
            if (!TextUtils.isEmpty(result)) {
                Intent data = new Intent();
                data.putExtra("content", result);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
            }
        } else {
            try {
    			Uri uri = Uri.parse(result);
    			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    			startActivity(intent);
    			// Reached only when startActivity did not throw, so the scanner closes only after
    			// the target was launched.
    			getActivity().finish();
    		} catch (Exception e) {
    			e.printStackTrace();
    			restartPreviewDelayed(0);
    		}
        }
    }

    private void onCameraError() {
    }

    /**
     * 通过Handler延迟消息恢复预览
     *
     * @param delayMS
     */
    public void restartPreviewDelayed(long delayMS) {
        // The viewfinder is refreshed even without a handler; the restart message, whose code is
        // the comp_restart_preview resource id, is sent only while a capture handler exists.
        refreshViewfinder();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(EnvInfo.getResourceId("comp_restart_preview", "id"), delayMS);
        }
    }

    /**
     * 恢复预览情况
     */
    public void refreshViewfinder() {
        if (viewfinderView != null) {
            viewfinderView.refreshViewfinder();
        }
    }

    /**
     * Null until initCamera has created the handler, and again after pause or onDestroyView.
     */
    public Handler getHandler() {
        return handler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }
}
