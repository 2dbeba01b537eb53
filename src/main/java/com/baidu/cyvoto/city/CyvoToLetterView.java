/*
 * Lays a letter index over a content area. It holds a full-size left container for the caller's
 * view, a 30dp CitySlideBar pinned to the right, and an 80dp centered box that shows the touched
 * letter in large text. Every constructor runs init, which adds the three children in that order,
 * so the letter box draws on top. The slide bar reports each letter to onLetterChanged, which
 * updates the box and then forwards the letter to the registered OnLetterChangeListener.
 */
package com.baidu.cyvoto.city;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.DpUtils;

public class CyvoToLetterView extends FrameLayout implements CitySlideBar.OnLetterChangeListener {

    private CitySlideBar slideBar;
    private LinearLayout leftLayout;
    private TextView floatTextView;
    private boolean showFloatText = true;
    private OnLetterChangeListener letterListener;
    /**
     * Posted 100ms after a release to hide the letter box; onLetterChanged cancels it on each new
     * letter.
     */
    private final Runnable hideFloatTextTask = new Runnable() {

        @Override
        public void run() {
            floatTextView.setVisibility(View.GONE);
        }
    };

    private Context mContext;

    public CyvoToLetterView(Context context) {
        super(context);
        init(context);
    }

    public CyvoToLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CyvoToLetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        mContext = context;

        // left layout
        leftLayout = new LinearLayout(context);
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        addView(leftLayout, leftParams);

        // slidebar
        slideBar = new CitySlideBar(context);
        LayoutParams slideBarParams = new FrameLayout.LayoutParams(DpUtils.fromDPToPix(context, 30.0F),
                LayoutParams.FILL_PARENT);
        slideBarParams.gravity = Gravity.RIGHT;
        addView(slideBar, slideBarParams);
        slideBar.setOnTouchLetterChangeListenner(this);

        // float text
        floatTextView = new TextView(context);
        LayoutParams floatParams = new FrameLayout.LayoutParams(DpUtils.fromDPToPix(context, 80.0F),
                DpUtils.fromDPToPix(context, 80.0F));
        floatParams.gravity = Gravity.CENTER;
        floatTextView.setVisibility(View.GONE);
        floatTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
        floatTextView.setBackgroundColor(0xffcccccc);
        floatTextView.setTextColor(Color.WHITE);
        floatTextView.setGravity(Gravity.CENTER);
        addView(floatTextView, floatParams);
    }

    /**
     * 获取左侧布局容器
     */
    public LinearLayout getLeftLayout() {
        return leftLayout;
    }

    /**
     * 获取城市slidebar
     */
    public CitySlideBar getSlideBar() {
        return slideBar;
    }

    /**
     * 获取浮动文字悬浮窗
     */
    public TextView getFloatTextView() {
        return floatTextView;
    }

    /**
     * 设置左侧视图
     */
    public void setLeftView(final View child) {
        // Any earlier child is removed, so the container holds only the latest view, sized to fill
        // it.
        leftLayout.removeAllViews();
        leftLayout.addView(child, new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    @Override
    public void onLetterChanged(final boolean down, final String letter) {
        if (showFloatText) {
            floatTextView.setText(letter);
            // Cancelling first stops a pending hide from a recent release from hiding the box
            // during a new press. For example, a release posts a hide for 100ms later, and
            // touching again 50ms in cancels it.
            floatTextView.removeCallbacks(hideFloatTextTask);
            if (down) {
                floatTextView.setVisibility(View.VISIBLE);
            } else {
                floatTextView.postDelayed(hideFloatTextTask, 100);
            }
        }
        // The listener is called on presses and releases alike, even when the float text is turned
        // off.
        if (letterListener != null) {
            letterListener.onLetterSelected(letter);
        }
    }

    /**
     * 设置字母变化监听
     */
    public void setOnLetterChangeListener(final OnLetterChangeListener listener) {
        letterListener = listener;
    }

    /**
     * 字母选择回调
     */
    public interface OnLetterChangeListener {
        /**
         * 当字母发生变化时
         */
        public void onLetterSelected(String letter);
    }

}
