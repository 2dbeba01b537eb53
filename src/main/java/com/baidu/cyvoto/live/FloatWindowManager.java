package com.baidu.cyvoto.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.live.view.SVDraw;

/**
 * The live room's video in a small window over other pages, while the user follows a link out of
 * the room. The window holds the video's layout with the close icon drawn over it (SVDraw): a tap
 * on the icon stops the room's chat and video and closes the window; a tap elsewhere brings the
 * room back, which takes the video back into its page (LiveRoomVerticalView.moveVideoToHolder).
 */
public final class FloatWindowManager {

    private static final FloatWindowManager INSTANCE = new FloatWindowManager();
    private static final int WIDTH_DP = 220;
    private static final int HEIGHT_DP = 124;
    private static final int CLOSE_DP = 24;

    private FrameLayout window;
    private BVideoView videoView;

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public boolean isFloating() {
        return window != null;
    }

    public void showFloatWindow(BVideoView videoView, FrameLayout floatLayout) {
        if (window != null) {
            return;
        }
        Context context = BNApplication.getInstance();
        this.videoView = videoView;
        if (floatLayout.getParent() != null) {
            ((ViewGroup) floatLayout.getParent()).removeView(floatLayout);
        }
        window = new FrameLayout(context);
        window.addView(floatLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        window.addView(new SVDraw(context, null), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        window.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onTap(event.getX(), event.getY());
                }
                return true;
            }
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                UiUtil.dip2px(context, WIDTH_DP), UiUtil.dip2px(context, HEIGHT_DP),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        windowManager().addView(window, params);
    }

    /** Takes the window away; the video's layout is left without a parent for its page to take back. */
    public void dismissFloatWindow() {
        if (window == null) {
            return;
        }
        windowManager().removeView(window);
        window.removeAllViews();
        window = null;
        videoView = null;
    }

    final void onTap(float x, float y) {
        Context context = BNApplication.getInstance();
        LiveRoomCtrl ctrl = LiveRoomCtrlHolder.getInstance().getCtrl();
        if (x >= UiUtil.dip2px(context, WIDTH_DP - CLOSE_DP) && y <= UiUtil.dip2px(context, CLOSE_DP)) {
            if (videoView != null) {
                videoView.pause();
            }
            if (ctrl != null) {
                ctrl.quitBlink();
            }
            dismissFloatWindow();
        } else if (ctrl != null && ctrl.getActivity() != null) {
            Intent intent = new Intent(context, ctrl.getActivity().getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static WindowManager windowManager() {
        return (WindowManager) BNApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
    }
}
