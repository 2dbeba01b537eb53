/*
 * A title bar that inflates the search input layout and animates it in. The search box slides from
 * a left margin of screenWidth / 3.5 to zero, while a line view grows to full screen width and is
 * set to GONE once done. Tapping the search box area opens the soft keyboard for the keywords
 * field. Both constructors run the same setup, so the animation plays each time the view is
 * created.
 */
package com.baidu.cyvoto.more.search;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.KeepMethod;
import com.baidu.cyvoto.common.util.SoftInputUtil;
import com.baidu.cyvoto.common.util.DpUtils;
import com.alvatix.R;

public class SearchTitleBar extends RelativeLayout implements KeepAttr, KeepMethod {


    /**
     * Found in the inflated layout; if the search layout or the line is missing, the layout-param
     * code below fails on null.
     */
    private ViewGroup searchLayout;
    private View lineView;
    private EditText keyWordsEdit;

    public SearchTitleBar(Context context) {
        super(context);
        initView();
    }

    public SearchTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflates with this as root, so the returned view is this bar and the lookups search its
        // children.
        View view = View.inflate(getContext(), R.layout.search_input_title_new, this);
        searchLayout = (ViewGroup) view.findViewById(R.id.search_key_layout);
        lineView = view.findViewById(R.id.line);
        keyWordsEdit = (EditText) view.findViewById(R.id.search_bussness_key_words);

        int screenWidth = DpUtils.getScreenWidthPixels();
        // The cast requires RelativeLayout params on the search layout, as its parent in the
        // inflated layout provides.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) searchLayout.getLayoutParams();
        // Example: on a screen 1080 px wide the start margin is 1080 / 3.5 = 308.57, truncated to
        // 308.
        layoutParams.leftMargin = (int) (screenWidth / 3.5);
        searchLayout.setLayoutParams(layoutParams);
        // Each animated value is passed to setSearchLayoutMarginLeft. Both animations start from
        // the constructor and run once for 500 ms after a 300 ms delay.
        ValueAnimator objectAnimator = ValueAnimator.ofInt(layoutParams.leftMargin, 0);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSearchLayoutMarginLeft((Integer) animation.getAnimatedValue());
            }
        });
        objectAnimator.setDuration(500);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setStartDelay(300);
        objectAnimator.setRepeatCount(0);
        objectAnimator.start();

        // Grows the line from 0 to full screen width; each value is passed to setLineWidth.
        ValueAnimator lineAnim = ValueAnimator.ofInt(0, screenWidth);
        lineAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setLineWidth((Integer) animation.getAnimatedValue());
            }
        });
        lineAnim.setDuration(500);
        lineAnim.setInterpolator(new DecelerateInterpolator());
        lineAnim.setStartDelay(300);
        lineAnim.setRepeatCount(0);
        lineAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the line has grown to full width it is taken out of layout, so it is only
                // seen while it widens.
                lineView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lineAnim.start();
        // Made clickable so taps anywhere in the search area, not just on the text field, reach
        // the listener.
        searchLayout.setClickable(true);
        searchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.showSoftInput(keyWordsEdit);
            }
        });

    }

    /**
     * Setting the params again is what makes the new margin take effect; this runs on each
     * animation frame.
     */
    private void setSearchLayoutMarginLeft(int left) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) searchLayout.getLayoutParams();
        layoutParams.leftMargin = left;
        searchLayout.setLayoutParams(layoutParams);
    }

    private void setLineWidth(int width) {
        // Same pattern for the width, which again requires RelativeLayout params on the line view.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) lineView.getLayoutParams();
        layoutParams.width = width;
        lineView.setLayoutParams(layoutParams);
    }
}
