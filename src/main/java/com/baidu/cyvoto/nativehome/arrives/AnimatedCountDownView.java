/*
 * Shows a countdown string in one inflated TextView and pulses it on every update. setCountDown
 * cancels any running animation, sets the text, and shrinks it to 80% over 450 ms; the shared
 * listener then scales it back to full size over another 450 ms. Hiding the view cancels the
 * animation too.
 */
package com.baidu.cyvoto.nativehome.arrives;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvatix.R;

/**
 * Animated CountDown View, 用于实现倒计时切换效果
 */
public class AnimatedCountDownView extends FrameLayout {

  /**
   * Assigned once in init from the inflated layout; every use checks for null, so a layout without
   * that id leaves the view inert.
   */
  private TextView countDownView;

  public AnimatedCountDownView(Context context) {
    super(context);
    init();
  }

  public AnimatedCountDownView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public AnimatedCountDownView(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public AnimatedCountDownView(Context context, AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  /**
   * Every constructor ends here, so the child TextView exists before any setCountDown call.
   */
  private void init() {
    inflate(getContext(), R.layout.native_home_arrived_animated_count_down, this);
    countDownView = (TextView) findViewById(R.id.native_home_arraive_count_down);
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    if (visibility != VISIBLE && countDownView != null) {
      countDownView.animate().cancel(); // 释放reference
    }
  }

  public void setCountDown(String countDownText) {
    if (countDownView != null) {
      // Cancelling first stops a pulse that is still running from the previous text, so each new
      // value starts its own shrink from the current scale.
      countDownView.animate().cancel();
      countDownView.setText(countDownText);
      // The listener chains the scale-up; the scale-up clears the listener so it does not loop
      // back into itself.
      countDownView.animate().scaleX(0.8f).scaleY(0.8f).setDuration(450)
          .setListener(animatorListener).start();
    }
  }

  /**
   * Only onAnimationEnd acts: after the 0.8 shrink it starts the return to scale 1.
   */
  private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      if (countDownView != null) {
        countDownView.animate().scaleX(1f).scaleY(1f).setDuration(450).setListener(null).start();
      }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
  };

}
