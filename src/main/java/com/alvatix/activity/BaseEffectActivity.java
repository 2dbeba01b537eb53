/*
 * Base activity that closes the screen with a slide animation on Back or on a rightward horizontal
 * swipe. A GestureDetector created in onCreate sees every touch through dispatchTouchEvent, and
 * onFling decides whether a swipe counts.
 */
package com.alvatix.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alvatix.R;
import com.alvatix.base.BaseActivity;

public abstract class BaseEffectActivity extends BaseActivity
implements GestureDetector.OnGestureListener, View.OnTouchListener
{
  private GestureDetector gestureDetector;

  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // The event is still passed on to super.
    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
      finishWithTransition();
    return super.dispatchKeyEvent(event);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    // The detector sees each touch before normal dispatch and its result is ignored, so views
    // still get the event; onCreate must have created the detector first.
    this.gestureDetector.onTouchEvent(event);
    return super.dispatchTouchEvent(event);
  }

  /** Puts the title into the screen's title bar (title_text). */
  protected static void initTitle(android.app.Activity activity, int titleRes)
  {
    ((android.widget.TextView) activity.findViewById(R.id.title_text)).setText(titleRes);
  }

  /**
   * The animation override must follow finish so it applies to this exit.
   */
  protected final void finishWithTransition()
  {
    finish();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.gestureDetector = new GestureDetector(this);
  }

  @Override
  public boolean onDown(MotionEvent paramMotionEvent)
  {
    return false;
  }

  @Override
  public boolean onFling(MotionEvent start, MotionEvent end, float velocityX,
      float velocityY) {
    // Finishes when end x is more than 100 px right of start x, vertical drift is under 100 px and
    // horizontal speed exceeds 800 px/s. Whenever the rightward test holds the leftward one is
    // false, so the first clause never blocks it. Example: x 50 to 200, y 300 to 340, speed 1200
    // finishes.
    if ((!(start.getX() - end.getX() > 100F) || !(Math.abs(end.getY() - start.getY()) < 100F) || !(Math.abs(velocityX) > 800F))
        && end.getX() - start.getX() > 100F && (Math.abs(end.getY() - start.getY()) < 100F) && (Math.abs(velocityX) > 800F))
      finishWithTransition();
    return false;
  }

  @Override
  public void onLongPress(MotionEvent paramMotionEvent)
  {
  }

  @Override
  public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent paramMotionEvent)
  {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent paramMotionEvent)
  {
    return false;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // Returns the detector's result, so a view registered with this listener consumes the touch
    // only when the detector handled it.
    return this.gestureDetector.onTouchEvent(event);
  }
}
