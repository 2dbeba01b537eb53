/*
 * After each layout pass, lines up the first child, a marker view, with the middle of the first
 * text line of the second child, a TextView. It does this by setting the marker's top margin and
 * then showing it. The marker must start INVISIBLE rather than GONE, because its height has to be
 * positive. Once the marker is VISIBLE the adjustment is skipped, so the setLayoutParams call
 * triggers only one extra layout.
 */
package com.baidu.cyvoto.tuandetail.structcontent;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BlackPointLinearLayout extends LinearLayout {

  private View pointView;
  private TextView mTextView;

  public BlackPointLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    if (getWidth() <= 0 || getHeight() <= 0) {
      return;
    }
    View pointView = getPointView();
    TextView content = getTextView();

    if (pointView != null && content != null) {
      if (pointView.getVisibility() != View.VISIBLE && pointView.getHeight() > 0
          && content.getHeight() > 0) {
        TextPaint contentPaint = content.getPaint();
        if (contentPaint == null) {
          pointView.setVisibility(VISIBLE);
          return;
        }
        ViewGroup.LayoutParams pointLayoutParams = pointView.getLayoutParams();
        if (pointLayoutParams != null && MarginLayoutParams.class.isInstance(pointLayoutParams)) {
          int textHeight = getTextHeight(contentPaint);
          MarginLayoutParams marginLayoutParams = (MarginLayoutParams) pointLayoutParams;
          // Example: a top padding of 4, a text height of 21 and a marker height of 8 give 4 + 10
          // - 4 = 10 pixels.
          marginLayoutParams.topMargin =
              content.getPaddingTop() + (textHeight / 2) - pointView.getHeight() / 2;
          pointView.setLayoutParams(marginLayoutParams);
          pointView.setVisibility(VISIBLE);
        } else {
          pointView.setVisibility(VISIBLE);
        }
      }
    }
  }

  /**
   * Children are looked up by position and cached once found; child 1 is cast to TextView, so any
   * other view type there throws ClassCastException.
   */
  private View getPointView() {
    if (pointView == null) {
      pointView = getChildAt(0);
    }
    return pointView;
  }

  private TextView getTextView() {
    if (mTextView == null) {
      mTextView = (TextView) getChildAt(1);
    }
    return mTextView;
  }

  /**
   * Line height is descent minus ascent plus leading, rounded up and increased by one; ascent
   * -15.2, descent 4.0 and leading 0 give 20 + 1 = 21.
   */
  public int getTextHeight(Paint paint) {
    Paint.FontMetrics fm = paint.getFontMetrics();
    System.out.println("top = " + fm.top);
    System.out.println("ascent = " + fm.ascent);
    System.out.println("descent = " + fm.descent);
    System.out.println("bottom = " + fm.bottom);
    System.out.println("leading = " + fm.leading);
    float textHeight = fm.descent - fm.ascent;
    textHeight += fm.leading;
    System.out.println("textHeight = " + textHeight);
    return (int) (Math.ceil(textHeight) + 1);
  }
}
