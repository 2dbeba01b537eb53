/*
 * Shows a full-width PopupWindow whose single toggle button mirrors an on/off state, and reports
 * each toggle to a ClockSwitchListener. Each call to show() inflates a fresh layout and replaces
 * both popupWindow and stateButton, so isShow, dismiss and setStateSelected always act on the
 * latest popup. A click on the state button flips its selection and passes the new value to the
 * listener without closing the popup. A click on the popup's root view dismisses it. The owner can
 * use setStateSelected to push a state back into the button, for example after a failed server
 * update.
 */
package com.baidu.bainuo.t10;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alvatix.R;

public class ClockPopup implements View.OnClickListener {
    LayoutInflater inflater;
    Activity activity;
    /**
     * Null until the first show(); isShow and dismiss both allow for that.
     */
    PopupWindow popupWindow;
    /**
     * Belongs to the most recent show(), so setStateSelected does nothing before the first show.
     */
    private Button stateButton;
    private ClockSwitchListener listener;

    public ClockPopup(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * 检测提醒弹窗是否正在显示
     *
     * @return
     */
    public boolean isShow() {
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    /**
     * 消失提醒弹窗
     */
    public void dismiss() {
        if (popupWindow != null) popupWindow.dismiss();
    }


    /**
     * 展示提醒弹窗
     *
     * @param anchor View
     */
    public void show(View anchor, View windowView, boolean isClockSelected, int statusBarHeight) {

        // A finishing activity gets no popup.
        if (activity.isFinishing()) return;

        View view = inflater.inflate(R.layout.t10_web_notify, null);
        view.findViewById(R.id.t10_notify_state_btn).setOnClickListener(this);
        view.findViewById(R.id.dayRecommendCancel).setOnClickListener(this);
        // The root view's click lands in the default branch of onClick and dismisses the popup;
        // the buttons handle their own clicks first.
        view.setOnClickListener(this);

        stateButton = (Button) view.findViewById(R.id.t10_notify_state_btn);
        stateButton.setSelected(isClockSelected);

        popupWindow = new PopupWindow(view);

        //设置popupwindow的宽
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        popupWindow.setWidth(dm.widthPixels);

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.dayrecommend_popanimation);
        // A background drawable is set together with outside-touchable, so touches outside the
        // popup are handled by the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        try {
            int[] location = new int[2];
            if (anchor != null) {
                anchor.getLocationInWindow(location);
                // With an anchor, the top is moved down by statusBarHeight and the height is cut
                // by the same amount, so the bottom stays level with windowView. Example: anchor y
                // 200, window height 1800, status bar 60 gives y 260 and height 1740.
                location[1] += statusBarHeight;
                popupWindow.setHeight(windowView.getHeight() - statusBarHeight);
            } else {
                // Without an anchor, the popup covers windowView from its top, and windowView is
                // used as the anchor for showAtLocation.
                windowView.getLocationInWindow(location);
                popupWindow.setHeight(windowView.getHeight());
                anchor = windowView;
            }

            // The x offset is always 0 and the width is the full display width, so only the y
            // offset varies.
            popupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, 0, location[1]);
            popupWindow.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        boolean dismiss = false;
        switch (v.getId()) {
            case R.id.t10_notify_state_btn:
                // Toggles locally first, so the listener receives the new state.
                stateButton.setSelected(!stateButton.isSelected());
                if (listener != null) {
                    listener.click(stateButton.isSelected());
                }
                break;
            case R.id.dayRecommendCancel:
                break;
            default:
                // clicks outside the buttons close the popup
                dismiss = true;
                break;
        }

        if (dismiss) {
            dismiss();
        }

    }

    /**
     * Affects only the button from the latest show().
     */
    public void setStateSelected(boolean selected) {
        if (stateButton != null) {
            stateButton.setSelected(selected);
        }
    }

    public void setClickListener(ClockSwitchListener listener) {
        this.listener = listener;
    }

    //监听提醒状态点击事件
    public interface ClockSwitchListener {
        /**
         * Receives the button's selection state after the toggle.
         */
        public void click(boolean isClockSelected);
    }

}
