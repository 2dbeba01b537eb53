/*
 * Builds and runs a full-area popup that sits over the splash content, showing an ad label, a skip
 * area, a countdown and an action button. The constructor inflates the layout and creates the
 * focusable PopupWindow. showAt displays it and then wires the views from the SplashInfoBean. The
 * user skipping, the countdown finishing and the button being tapped are each reported through the
 * single SplashPopupListener set with setListener. The listener is read only when an event fires,
 * so it can be set before or after showAt.
 */
package com.baidu.cyvoto.splash;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.alvatix.R;

public class SplashPopupWindow {

    private View rootView;
    private PopupWindow popupWindow;
    private SplashInfoBean splashInfo;
    private SplashPopupListener listener;

    private TextView skipButton;
    private ImageView logoImage;
    private TextView advStatusText;
    private CountDownRectProgress countDownProgress;

    public SplashPopupWindow(SplashInfoBean splashInfo, int width, int height){
        this.splashInfo = splashInfo;
        // Inflated with the application context and no parent, so the layout does not hold a
        // reference to any activity.
        rootView = LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout.splash_popup_window, null);

        countDownProgress = (CountDownRectProgress) rootView.findViewById(R.id.countdownProgress);
        skipButton = (TextView) rootView.findViewById(R.id.splash_button);
        advStatusText = (TextView)rootView.findViewById(R.id.adv_status_text);
        logoImage = (ImageView) rootView.findViewById(R.id.splash_logo_image);

        // The fourth argument makes the popup focusable, so it takes key and touch input ahead of
        // the window underneath.
        popupWindow = new PopupWindow(rootView, width, height, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
    }

    /**
     * initView runs even if showing the popup threw, so the countdown and its listener callbacks
     * still start in that case.
     */
    public void showAt(View container){
        try {
            popupWindow.showAtLocation(container, Gravity.NO_GRAVITY, 0, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        initView();
    }


    /**
     * Does nothing when splashInfo is null: no countdown starts, and no listener callback ever
     * fires.
     */
    private void initView(){
        if(splashInfo != null){
            final TextView countDownTimeText = (TextView) rootView.findViewById(R.id.count_down_time);
            final TextView skipText = (TextView) rootView.findViewById(R.id.skip_text);
            View countDownArea = rootView.findViewById(R.id.countDown_area);
            // An advStatus of exactly 1 shows the ad label; any other value hides it.
            if(1 == splashInfo.advStatus){
                advStatusText.setVisibility(View.VISIBLE);
            }else{
                advStatusText.setVisibility(View.GONE);
            }

            // With canJump == 1, tapping the countdown area reports onSkip to the listener.
            if(1 == splashInfo.canJump){
                skipText.setVisibility(View.VISIBLE);
                countDownArea.setClickable(true);
                countDownArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onSkip();
                        }
                    }
                });
            }else{
                skipText.setVisibility(View.GONE);
                // The area stays clickable but has no click listener, so it absorbs taps without
                // skipping.
                countDownArea.setClickable(true);
            }

            // The initial text is the full duration in seconds, before the first tick updates it.
            countDownTimeText.setText(ValueUtil.int2String(splashInfo.lastTime));
            // 显示跳过文本时，设置其左边距
            if(skipText.getVisibility() == View.VISIBLE){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)skipText.getLayoutParams();
                params.leftMargin = UiUtil.dip2px(BNApplication.getInstance(), 7f);
                skipText.setLayoutParams(params);
            }
            // lastTime is scaled by 1000 for the progress view; for example, lastTime 5 gives
            // 5000.
            countDownProgress.setCountdownTime(splashInfo.lastTime * 1000);
            countDownProgress.startCountdown(new CountDownRectProgress.CountDownRectListener() {
                // The end of the countdown is reported as onCountdownFinished, separately from a
                // user skip.
                @Override
                public void onCountdownFinish() {
                    if (listener != null) {
                        listener.onCountdownFinished();
                    }
                }

                @Override
                public void onTick(int tick) {
                    // 倒计时剩余时间
                    countDownTimeText.setText(ValueUtil.int2String(tick));
                }
            });
            // The button is only ever switched to enabled here, when at least one buttonInfo entry
            // exists; otherwise its state is left as the layout defines it.
            if(splashInfo != null
                    && splashInfo.buttonInfo != null
                        && splashInfo.buttonInfo.length > 0){
                skipButton.setEnabled(true);
            }
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first buttonInfo entry is checked: onButtonClick fires only when
                    // its jumpLink is non-empty.
                    if(splashInfo != null
                            && splashInfo.buttonInfo != null
                            && !TextUtils.isEmpty(splashInfo.buttonInfo[0].jumpLink)){
                        if(listener != null){
                            listener.onButtonClick();
                        }
                    }
                }
            });

        }
    }


    /**
     * Safe to call when the popup is already hidden, because dismiss is skipped unless it is
     * showing.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setListener(SplashPopupListener listener) {
        this.listener = listener;
    }

    public interface SplashPopupListener {
        void onSkip();
        void onCountdownFinished();
        void onButtonClick();
    }
}
