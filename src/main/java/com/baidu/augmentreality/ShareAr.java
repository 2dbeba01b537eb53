/*
 * Shows a captured picture full-screen with back and share buttons. It saves the picture on a
 * background thread and uploads it when the user shares. The save thread, the upload callback and
 * the tip timer only post codes 210 to 213 to ShareUIHandler, which makes the UI change on the
 * handler's thread. onPause clears and detaches the handler and onResume creates a new one, so
 * results that arrive while paused are dropped. Sharing stays disabled until the save finishes,
 * and a tip shows for three seconds after a save, a failed share or a missing network.
 */
package com.baidu.augmentreality;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.a.e;
import com.baidu.augmentreality.fragment.BaseFragment;
import com.baidu.augmentreality.task.HttpTaskUtility;
import com.baidu.augmentreality.ui.rotateview.RotateImageView;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.augmentreality.util.ResUtils;
import com.baidu.augmentreality.util.Utils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ShareAr extends BaseLayer {

    private ImageView mBackIcon;

    private ImageView mShareIcon;

    private Bitmap mBitmap;

    private ImageView mImageView;

    /**
     * Set by the save thread. onResume reads it to re-enable sharing when the 210 message was
     * dropped because the layer was paused.
     */
    private boolean mIsSaveFinished = false;

    private ShareUIHandler mHandler = null;

    private Timer msgTipTimer;

    private TimerTask msgTipTask;

    private TextView msgTipView;
    
    private String arKey;

    @SuppressLint("HandlerLeak")
    static public class ShareUIHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep the layer alive; detach clears it,
         * and later messages are ignored.
         */
        private WeakReference<ShareAr> mShareArRef;

        public ShareUIHandler(ShareAr shareAr) {
            mShareArRef = new WeakReference<ShareAr>(shareAr);
        }

        public void detach() {
            if (mShareArRef != null) {
                mShareArRef.clear();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                ShareAr ar = mShareArRef.get();
                if (ar == null) {
                    return;
                }

                switch (msg.what) {
                    // picture saved
                    case 210: {
                        ar.msgTipView.setText("图片已保存至本地相册");
                        ar.msgTipView.setVisibility(View.VISIBLE);
                        ar.startMsgTipTimer();
                        ar.mShareIcon.setEnabled(true);
                        BaseFragment fragment = ar.mFragment.get();
                        MediaScannerConnection.scanFile(fragment.getContext(), new String[]{Utils.getPictureUrl()}, null, null);
                        break;
                    }
                    // share succeeded
                    case 211: {
                        ar.mShareIcon.setEnabled(true);
                        ar.mLoadingView.dismiss();
                        break;
                    }
                    // share failed
                    case 212: {
                        ar.mShareIcon.setEnabled(true);
                        ar.mLoadingView.dismiss();
                        ar.msgTipView.setText("网络不给力，请稍后重试");
                        ar.msgTipView.setVisibility(View.VISIBLE);
                        ar.startMsgTipTimer();
                        break;
                    }
                    // message tip timed out
                    case 213: {
                        ar.msgTipView.setVisibility(View.GONE);
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public ShareAr(BaseFragment fragment) {
        setFragment(fragment);
    }

    private int getBackIconID() {
        return ResUtils.getDrawableResId(mContext,
                "plugin_bdar_drawable_btn_share_back_selector");
    }

    private int getShareIconID() {
        return ResUtils.getDrawableResId(mContext,
                "plugin_bdar_drawable_btn_share_selector");
    }

    /**
     * The cast means this layer must be hosted by an ARFragment. If the fragment reference has
     * been cleared, the click does nothing.
     */
    private void onBackIconClick() {
        BaseFragment fragment = mFragment.get();
        if (fragment != null) {
            ((ARFragment) fragment).onFragmentBackPressed();
        }
    }

    private void startMsgTipTimer() {
        // Cancels any running countdown first, so a new tip gets the full 3000 ms instead of being
        // hidden early by an older timer.
        stopMsgTipTimer();
        msgTipTimer = new Timer();
        // stopMsgTipTimer has just cleared msgTipTask, so a new task is built each time; a
        // cancelled TimerTask cannot be scheduled again.
        if (msgTipTask == null) {
            msgTipTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, so it posts 213 instead of touching the view.
                    // While paused, nothing is posted.
                    if (mHandler != null) {
                        mHandler
                                .sendEmptyMessage(213);
                    }
                }
            };
        }
        msgTipTimer.schedule(msgTipTask, 3000);
    }

    @Override
    public View onCreateView(Context context, ViewGroup container) {
        mContext = context;
        FrameLayout fl = new FrameLayout(context);
        fl.removeAllViews();

        FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImageView = new ImageView(context);
        mImageView.setImageBitmap(mBitmap);
        // setBitmap must be called before the view is created. Pictures wider than they are tall
        // are shown whole, and taller ones are cropped to fill the screen.
        if (mBitmap.getWidth() > mBitmap.getHeight()){
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        fl.addView(mImageView, imageParam);

        int margin = Utils.dipToPx(context, 10);
        // back icon
        RelativeLayout rl1 = new RelativeLayout(context);
        FrameLayout.LayoutParams rl1Param = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl1Param.topMargin = margin;
        mBackIcon = new RotateImageView(context);
        mBackIcon.setImageResource(getBackIconID());
        mBackIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackIconClick();
            }
        });
        int size = Utils.dipToPx(context, 35);
        RelativeLayout.LayoutParams rl1InParam = new RelativeLayout.LayoutParams(
                size, size);
        rl1InParam.leftMargin = Utils.dipToPx(context, 15);
        rl1.removeAllViews();
        rl1.addView(mBackIcon, rl1InParam);
        fl.addView(rl1, rl1Param);

        // share icon
        mShareIcon = new RotateImageView(context);
        mShareIcon.setImageResource(getShareIconID());
        mShareIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mShareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareIconClick();
            }
        });
        // Stays disabled until message 210 reports the save done, or until onResume finds
        // mIsSaveFinished set.
        mShareIcon.setEnabled(false);
        int b = Utils.dipToPx(context, 60);
        int sizeBottom = Utils.dipToPx(context, 15);

        RelativeLayout rl4 = new RelativeLayout(context);
        FrameLayout.LayoutParams rl4Param = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl4Param.bottomMargin = sizeBottom;
        RelativeLayout.LayoutParams rl4InParam = new RelativeLayout.LayoutParams(
                b, b);
        rl4InParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl4InParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl4.addView(mShareIcon, rl4InParam);
        fl.addView(rl4, rl4Param);

        // message tip layout
        RelativeLayout rl5 = new RelativeLayout(context);
        FrameLayout.LayoutParams rl5Param = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        int m = Utils.dipToPx(context, 10);
        msgTipView = new TextView(context);
        msgTipView.setText("图片已保存至本地相册");
        msgTipView.setBackgroundColor(0x88000000);
        msgTipView.setTextColor(Color.WHITE);
        msgTipView.setPadding(m * 2, m, m * 2, m);
        msgTipView.setGravity(Gravity.CENTER);
        msgTipView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rl5InParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl5InParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl5.addView(msgTipView, rl5InParam);
        fl.addView(rl5, rl5Param);
        return fl;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Pending messages are removed and the reference is cleared. The save thread, the
            // upload callback and the timer all check mHandler for null, so they post nothing
            // while paused.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.detach();
        }

        mHandler = null;
    }

    @Override
    public void rotateViewLandscape() {
    }

    @Override
    public void rotateViewPortrait() {
    }

    @Override
    public void rotateViewReverseLandscape() {
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mHandler == null) {
            mHandler = new ShareUIHandler(this);
        }

        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }

        // Covers a save that finished while paused, whose 210 message found no handler.
        if (mIsSaveFinished && mShareIcon != null) {
            mShareIcon.setEnabled(true);
        }
    }

    @Override
    public void onStart() {
    }

    protected void onShareIconClick() {
        stopMsgTipTimer();
        msgTipView.setVisibility(View.GONE);

        // Only a null active-network result takes the offline path that shows the tip instead of
        // uploading.
        NetworkInfo info = NetworkUtil.getActiveNetworkInfo(mContext);
        if (info != null) {
            mShareIcon.setEnabled(false);
            mLoadingView.setMsg("正在加载...");
            mLoadingView.show();
            // Uploads the saved file with arKey. The button stays disabled and the loading view
            // stays visible until 211 or 212 arrives.
            HttpTaskUtility.uploadPic(Utils.getPictureUrl(), arKey, new e.a_2<String>() {
                @Override
                public void onErrorResponse(String response) {
                    ARLog.i("share ar error  response : " + response);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(212);
                    }
                }

                @Override
                public void onResponse(String response) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(211);
                        // The server response reaches the callback client only while a handler
                        // exists, which means only while the layer is resumed.
                        if (mARCallbackClient != null) {
                            mARCallbackClient.executeCommandWithO2O(getContext(), response);
                        }
                    }
                }
            });
        } else {
            msgTipView.setText("网络不给力，请稍后重试");
            msgTipView.setVisibility(View.VISIBLE);
            startMsgTipTimer();
        }
    }

    /**
     * Clears the saved flag before the new save starts, so sharing waits for this picture and not
     * an earlier one. A failed save only prints the error and leaves sharing disabled.
     */
    public void setBitmap(final Bitmap bitmap) {
        mBitmap = bitmap;
        mIsSaveFinished = false;
        // bitmap save in background thread
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Utils.saveBitmap(bitmap);
                    mIsSaveFinished = true;
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(210);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public void setARKey(String key) {
        arKey = key;
    }

    /**
     * Does nothing when no timer is set. Cancelling and purging keeps the pending hide message
     * from being posted.
     */
    public void stopMsgTipTimer() {
        if (msgTipTimer != null) {
            msgTipTimer.cancel();
            msgTipTimer.purge();
            msgTipTimer = null;
        }

        if (msgTipTask != null) {
            msgTipTask.cancel();
            msgTipTask = null;
        }
    }
}
