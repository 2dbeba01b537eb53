/*
 * Same exit on Back or on a rightward swipe as the non-fragment base activity, built on
 * FragmentActivity. The detector made in onCreate gets every touch through dispatchTouchEvent, and
 * onFling finishes the screen.
 */
package com.alvatix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alvatix.R;

public abstract class BaseFragmentEffectActivity extends FragmentActivity
  implements GestureDetector.OnGestureListener, View.OnTouchListener
{
  private GestureDetector gestureDetector;

  private void finishWithTransition()
  {
    // The animation override must follow finish so it applies to this exit.
    finish();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // The event still reaches super afterwards.
    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
      finishWithTransition();
    return super.dispatchKeyEvent(event);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    // Feeds each touch to the detector before normal dispatch and ignores its result; onCreate
    // must run first.
    this.gestureDetector.onTouchEvent(event);
    return super.dispatchTouchEvent(event);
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
    // Only a rightward swipe finishes: more than 100 px to the right, under 100 px vertical drift,
    // over 800 px/s. Example: x 40 to 180, y 200 to 230, speed 900 finishes.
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
    return this.gestureDetector.onTouchEvent(event);
  }
}
