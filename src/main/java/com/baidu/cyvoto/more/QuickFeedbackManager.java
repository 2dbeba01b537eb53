/*
 * Shows a draggable floating button above other windows. When tapped, it saves a PNG screenshot of
 * the current screen and opens the quick-feedback screen with the image path. One lazily created
 * instance holds the window parameters, the current activity and an optional view to capture.
 * show2 records them and attaches the button only when feedback is enabled, and hide detaches it
 * and clears them. The button is a MoveImageView that gets its window parameters through
 * createLayoutParams, which returns the same object used to add it.
 */
package com.baidu.cyvoto.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DebugActivity;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuolib.app.Environment;
import com.baidu.tuan.core.configservice.ConfigService;
import com.alvatix.R;

import java.io.FileOutputStream;
import java.io.IOException;

public class QuickFeedbackManager implements android.view.View.OnClickListener, MoveImageView.FloatViewParamsListener {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static QuickFeedbackManager instance = null;
    /**
     * True while feedbackView is added to the window manager. It stops show2 from adding a second
     * button.
     */
    private boolean attached = false;
    private MoveImageView feedbackView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Set while a screenshot is being taken. It is cleared on a write failure, or 500 ms after the
     * feedback screen is launched.
     */
    private boolean capturing = false;
    private Activity activity = null;
    private View captureView = null;
    private ConfigService configService;

    public static QuickFeedbackManager getInstance() {
        if (instance == null)
            instance = new QuickFeedbackManager();
        return instance;
    }

    /**
     * The window manager comes from the application context, so the button is not tied to any one
     * activity.
     */
    private QuickFeedbackManager() {
        configService = BNApplication.getInstance().configService();
        windowManager = (WindowManager) BNApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
    }

    /**
     * The activity and view are replaced on every call, even when already attached, so a tap
     * captures the screen passed in most recently.
     */
    public void show2(Activity act, View view) {
        this.activity = act;
        this.captureView = view;
        int feedBack = configService.getInt("feedBack", 0);
        boolean debugValue = DebugActivity.quickFeedbackOn;

        // Release builds follow the config value "feedBack", where 0 means off. Debug builds
        // follow DebugActivity.quickFeedbackOn. Either way, a disabled state removes any attached
        // button.
        if ((feedBack == 0 && !Environment.isDebug()) ||
                (!debugValue && Environment.isDebug())) {
            hide();
            return;
        }
        if (attached) {
            return;
        }

        feedbackView = new MoveImageView(BNApplication.getInstance());
        feedbackView.setImageResource(R.drawable.quick_feedback_ic);
        feedbackView.setFloatViewParamsListener(this);
        feedbackView.setOnClickListener(this);

        int sdkVersion = Build.VERSION.SDK_INT;
        // SDK 19 to 24 use TYPE_TOAST; every other version uses TYPE_PHONE.
        if (sdkVersion >= 19 && sdkVersion < 25) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so key input and touches outside the button still
        // reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Starts at the right edge, slightly above vertical center; a 1920-pixel-high display
        // gives y = 960 - 80 = 880.
        layoutParams.x = windowManager.getDefaultDisplay().getWidth();
        layoutParams.y = windowManager.getDefaultDisplay().getHeight() / 2 - 80;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        windowManager.addView(feedbackView, layoutParams);
        attached = true;
    }

    /**
     * When nothing is attached, it only clears the stored activity and view, which makes later
     * taps show the failure toast.
     */
    public void hide() {
        if (attached) {
            if (feedbackView != null) {
                windowManager.removeView(feedbackView);
                feedbackView = null;
                attached = false;
            }
        }
        activity = null;
        captureView = null;
    }

    @Override
    public WindowManager.LayoutParams createLayoutParams() {
        return layoutParams;
    }

    // 假设前端Activity为A，快速反馈Activity为B
    @Override
    public void onClick(View v) {
        // Without a usable activity, a toast is shown and nothing is captured.
        if (!UiUtil.checkActivity(activity)) {
            Toast.makeText(BNApplication.getInstance(), "quickfeedback fail", Toast.LENGTH_SHORT).show();
            return;
        }

        // Ignores taps while a previous capture is still in progress.
        if (capturing) {
            return;
        }
        capturing = true;

        // sync operation
        View view = null;
        // The captured view's root view covers its whole window; otherwise the activity's decor
        // view is used.
        if (captureView != null) {
            view = captureView.getRootView();
        } else {
            view = activity.getWindow().getDecorView();
        }
        view.setDrawingCacheEnabled(true);
        // Destroying the cache before getDrawingCache forces a fresh bitmap instead of a stale
        // cached one.
        view.destroyDrawingCache();
        Bitmap bm = view.getDrawingCache();

        // The name is fixed, so each capture overwrites the previous file in the activity's cache
        // directory.
        String filePathName = activity.getCacheDir().getPath() + "/ss1234.png";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePathName);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // On a write failure, capturing is reset so the next tap can retry, and no activity is
            // started.
            capturing = false;
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The path is passed both as a query parameter and as the "picpath" extra.
        Uri uri = Uri.parse("cyvoto://quickfeedback?picpath=" + filePathName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("picpath", filePathName);
        activity.startActivity(intent);

        // The Handler binds to the current thread's looper. Taps within 500 ms after the launch
        // are still ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                capturing = false;
            }
        }, 500l);
    }
}
