/*
 * Provides a base list screen that closes with a custom transition when the user presses back or
 * swipes right. Every touch reaching the window is fed to a GestureDetector before normal
 * dispatch, so flings are seen even over child views. The detector is created in onCreate and
 * reports back to this class's listener methods, of which only onFling acts.
 */
package com.alvatix.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alvatix.R;

public abstract class BaseNearEffectActivity extends BaseListActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {

	private GestureDetector gestureDetector;

	private void finishWithAnimation() {
		finish();
		overridePendingTransition(R.anim.wa_open_enter, R.anim.wa_open_exit);
	}

	/**
	 * Finishes on the back key's down event and still passes the event to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finishWithAnimation();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Gives the detector each touch first, without letting its result change what the superclass
	 * dispatch returns.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(this);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Finishes only on a mostly horizontal fast swipe to the right: at least 100 px across, under
	 * 100 px vertical drift and more than 800 px/s horizontally. For example, x from 50 to 200, y
	 * drift 30 and velocityX 1000 finish the screen. It always returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if ((e1.getX() - e2.getX()) > 100 && Math.abs(e2.getY() - e1.getY()) < 100
				&& Math.abs(velocityX) > 800) {
			// a swipe to the left does nothing
		} else if ((e2.getX() - e1.getX()) > 100
				&& Math.abs(e2.getY() - e1.getY()) < 100
				&& Math.abs(velocityX) > 800) {
			finishWithAnimation();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Lets views that register this as their touch listener forward events to the same detector.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

}
