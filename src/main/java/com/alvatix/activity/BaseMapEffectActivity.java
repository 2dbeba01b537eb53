/*
 * Gives map screens a shared way to close with a slide animation: the back key and a rightward
 * fling both call finishWithSlide. onCreate builds the GestureDetector that onTouch feeds, so
 * swipes are seen only on views that use this activity as their touch listener.
 */
package com.alvatix.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.MapActivity;

import com.alvatix.R;

/**
 * 地图基础类，处理返回键和右滑关闭界面
 */
public abstract class BaseMapEffectActivity extends MapActivity implements GestureDetector.OnGestureListener,
		View.OnTouchListener {

	protected final void finishWithSlide() {
		finish();
		overridePendingTransition(R.anim.animation_left_enter, R.anim.animation_left_exit);
	}

	/**
	 * 创建手势识别对象
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		gestureDetector = new GestureDetector(this);
	}

	protected GestureDetector gestureDetector;

	/**
	 * 按下返回键时以滑动动画关闭界面
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finishWithSlide();
		}
		// The event still goes to super, so normal back handling follows finishWithSlide.
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if(e1 != null && e2 != null) {
			// A fling counts as rightward when it travels over 100 px to the right, less than 100
			// px vertically and faster than 800 px/s horizontally. A leftward fling within the
			// same limits is ignored.
			if((e1.getX() - e2.getX() > 100) && (Math.abs(e2.getY() - e1.getY()) < 100) && (Math.abs(velocityX) > 800)){
				// 左滑不处理
			}else if ((e2.getX() - e1.getX() > 100) && (Math.abs(e2.getY() - e1.getY()) < 100) && (Math.abs(velocityX) > 800)) {
				// 右滑关闭界面
				finishWithSlide();
			}
		}
		
		
		// Returns false even after finishing, so the fling is never reported as consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
	 * 交给手势识别处理
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
