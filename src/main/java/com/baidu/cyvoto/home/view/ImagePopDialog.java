/*
 * Shows a fullscreen dialog with a bitmap drawn into its image view and turns taps on that image
 * into button clicks. showContent sets the layout, sizes the window and views, shows the dialog
 * and stores the id. onTouchEvent compares each ACTION_UP with the last ACTION_DOWN to detect a
 * tap. It then measures the image bounds once and either dismisses on taps outside them or calls
 * one of up to two registered listeners for fixed bands near the image bottom. Every dismissal
 * clears the showing flags on the activity and callback and records the id in the "popInfo"
 * preferences.
 */
package com.baidu.cyvoto.home.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Region;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.PreferenceUtils;
import com.baidu.cyvoto.component.servicebridge.shared.SharedPreferenceManager;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.home.OddPopStatistics;
import com.alvatix.R;

import java.util.ArrayList;

public class ImagePopDialog extends Dialog {

    /**
     * Bounds of home_pop_window_image in window coordinates, cached on the first tap; an imageLeft
     * of 0 is treated as not yet measured.
     */
    private float imageHeight = 0, imageWidth = 0;
    private float imageLeft = 0, imageTop = 0;
    /**
     * Position and wall-clock time of the last ACTION_DOWN, compared against ACTION_UP to decide
     * whether the gesture was a tap.
     */
    private float downX, downY;
    private long downTime;
    private Window window;
    private HomeTabActivity homeActivity;
    private OddPopStatistics visibilityCallback;
    /**
     * Number of buttons drawn on the image (1 or 2) that onTouchEvent maps to clickListeners; any
     * other value turns the button hit test off.
     */
    private int buttonMode = 0;
    /**
     * Key under which saveShownState records that this pop has been shown.
     */
    private int id = 0;
    private ArrayList<View.OnClickListener> clickListeners;
    private Region touchRegion;

    public ImagePopDialog(HomeTabActivity activity, OddPopStatistics callback) {
        super(activity, R.style.popDialog);
        homeActivity = activity;
        visibilityCallback = callback;
    }

    public void showContent(int layoutId, int imageId, Bitmap bitmap, int id) {
        // Content must be set before applyWindowLayout, because adjustImageLayout looks up the
        // image and close views inside it.
        setContentView(layoutId);
        applyWindowLayout();
        ImageView imageView = (ImageView) findViewById(imageId);
        imageView.setImageBitmap(bitmap);
        this.id = id;
        show();
        // Outside-touch cancelling is turned on after show; onTouchEvent also dismisses on taps
        // outside the image region itself.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Makes the window fullscreen and full-size, then sizes the child views. It also assigns
     * window, which setButtonListener reads, so showContent must run before setButtonListener.
     */
    public void applyWindowLayout() {
        window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setWindowAnimations(R.style.dialogPopAnim);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.FILL;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        adjustImageLayout();

    }

    /**
     * 单位translate px to px
     */
    private void adjustImageLayout() {
        ImageView backImage = (ImageView) findViewById(R.id.home_pop_window_image);
        RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) backImage
                .getLayoutParams();
        // Sizes are design units converted by DpUtils.uepx and written into the params objects
        // already attached to the views, before show lays them out.
        pa.width = DpUtils.uepx(600);
        pa.height = DpUtils.uepx(760);
        pa.topMargin = DpUtils.uepx(227);

        ImageView closeBtn = (ImageView) findViewById(R.id.home_pop_window_close);
        RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeBtn
                .getLayoutParams();
        closeParams.width = DpUtils.uepx(80);
        closeParams.height = DpUtils.uepx(80);
        closeParams.topMargin = DpUtils.uepx(80);
    }

    public void setButtonListener(int id, View.OnClickListener listener) {
        View view = window.findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void addButtonListener(int index, int buttonCount, View.OnClickListener listener) {
        if (clickListeners == null) {
            clickListeners = new ArrayList<View.OnClickListener>();
        }
        buttonMode = buttonCount;
        // ArrayList.add(index, …) needs index no larger than the current size, so listeners must
        // be added in order 0 then 1; each call overwrites buttonMode.
        clickListeners.add(index, listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            downTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float upx = event.getX();
            float upy = event.getY();
            long upTime = System.currentTimeMillis();
            // A tap needs the up point under 10 px right of and below the down point, with under
            // 1000 ms elapsed.
            if (upx - downX < 10 && upy - downY < 10
                    && upTime - downTime < 1000) {
                // The image is measured on the first tap, after it has been laid out; if its left
                // edge really is 0, it is measured again on every tap.
                if (imageLeft == 0) {
                    int[] location = new int[2];
                    View videw = findViewById(R.id.home_pop_window_image);
                    videw.getLocationInWindow(location);
                    imageLeft = location[0];
                    imageTop = location[1];
                    imageHeight = videw.getHeight();
                    imageWidth = videw.getWidth();
                    touchRegion = new Region((int) imageLeft, (int) imageTop, (int) (imageLeft + imageWidth),
                            (int) (imageTop + imageHeight));
                }
                // A tap outside the image bounds dismisses the dialog and consumes the event.
                if (touchRegion != null && !touchRegion.contains((int) upx, (int) upy)) {
                    dismiss();
                    return true;
                }
                if (buttonMode == 1) {
                    // The button band spans 1/20 to 19/20 of the width, and from 148/1020 to
                    // 40/1020 of the height above the bottom; for example, a 600×1020 image gives
                    // x 30–570 and y top+872 to top+980.
                    if (upx > imageLeft + imageWidth / 20
                            && upx < imageLeft + 19 * imageWidth / 20
                            && upy > imageTop + imageHeight - imageHeight * 148 / 1020
                            && upy < imageTop + imageHeight - imageHeight * 40 / 1020) {
                        clickListeners.get(0).onClick(null);
                    }
                    return true;
                } else if (buttonMode == 2) {
                    // Two buttons split the same band at 38/80 and 42/80 of the width, leaving a
                    // gap: for width 600 the left button runs 30–285 and the right 315–570.
                    // Listeners receive a null View.
                    if (upx > imageLeft + imageWidth / 20
                            && upx < imageLeft + 38 * imageWidth / 80
                            && upy > imageTop + imageHeight - imageHeight * 148 / 1020
                            && upy < imageTop + imageHeight - imageHeight * 40 / 1020) {
                        clickListeners.get(0).onClick(null);
                    } else if (upx > imageLeft + 42 * imageWidth / 80
                            && upx < imageLeft + 19 * imageWidth / 20
                            && upy > imageTop + imageHeight - imageHeight * 148 / 1020
                            && upy < imageTop + imageHeight - imageHeight * 40 / 1020) {
                        clickListeners.get(1).onClick(null);
                    }
                    return true;
                }
            }
        }
        // Non-tap events, and taps inside the image with no button mode, fall through to the
        // default Dialog handling.
        return false;
    }

    public void saveShownState() {
        if (homeActivity != null) {
            SharedPreferences.Editor editor = SharedPreferenceManager
                    .openPreferences(homeActivity, "popInfo", Context.MODE_PRIVATE).edit();
            if (editor != null) {
                // The int id becomes the string key, so id 12 is stored under "12".
                editor.putBoolean(id + "", true);
            }
            PreferenceUtils.applyOrCommit(editor);
        }
    }

    @Override
    public void dismiss() {
        if (homeActivity != null) {
            // Clears the showing flags before the window goes and records the pop as shown
            // afterwards, so every dismissal path marks it.
            homeActivity.isPopShowing = false;
        }
        if (visibilityCallback != null) {
            visibilityCallback.setBigPopShowing(false);
        }
        super.dismiss();
        saveShownState();
    }
}
