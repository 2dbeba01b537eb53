/*
 * A draggable floating icon: each move repositions the view in its window through
 * WindowManager.updateViewLayout, and a touch ending within 2 pixels of its start is delivered as
 * a click instead. The host supplies layout params through FloatViewParamsListener; without it,
 * dragging does nothing.
 */
package com.baidu.cyvoto.more;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 *  此View用于显示可拖动的悬浮icon
 *
 */
public class MoveImageView extends ImageView{

	private float mTouchX;
	private float mTouchY;

	private float touchOffsetX;
	private float touchOffsetY;

	/**
	 * Measured on the first touch; zero means not yet measured.
	 */
	private int statusBarHeight = 0;

	private float rawX;
	private float rawY;
	private WindowManager windowManager;
	private View.OnClickListener clickListener;
	private FloatViewParamsListener floatViewParamsListener;

    public MoveImageView(Context context) {
        super(context);
    }

    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public void setFloatViewParamsListener(FloatViewParamsListener floatViewParamsListener){
		this.floatViewParamsListener = floatViewParamsListener;
	}

	@Override
	public void setOnClickListener(View.OnClickListener onClickListener){
		// The listener is kept here instead of in the base class, so clicks come only from the
		// touch logic.
		this.clickListener = onClickListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(statusBarHeight == 0){
			Rect rect = new Rect();
			getWindowVisibleDisplayFrame(rect);
			statusBarHeight = rect.top;
		}

		rawX = event.getRawX();
		// Raw Y is shifted so it is measured below the status bar.
		rawY = event.getRawY() - statusBarHeight;

		int action = event.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			// The finger's offset inside the view keeps the grabbed point under the finger while
			// dragging.
			touchOffsetX = event.getX();
			touchOffsetY = event.getY();
			mTouchX = rawX;
			mTouchY = rawY;
			break;
		case MotionEvent.ACTION_MOVE:
			updatePosition();
			break;

		case MotionEvent.ACTION_UP:
			// 移动距离很小时视为点击
			if (Math.abs(rawX - mTouchX) < 2 && Math.abs(rawY - mTouchY) < 2) {

				if (clickListener != null) {
					clickListener.onClick(this);
				}

			} else {
				updatePosition();
			}
			break;
		}
		// Every event is consumed so the drag sequence keeps arriving here.
		return true;
	}

	private void updatePosition(){
		if(floatViewParamsListener != null){
			WindowManager.LayoutParams windowManagerParams = floatViewParamsListener.createLayoutParams();
			// With raw (150, 350) after the status bar shift and offset (10, 20), the view's
			// top-left goes to (140, 330).
			windowManagerParams.x = (int) (rawX - touchOffsetX);
			windowManagerParams.y = (int) (rawY - touchOffsetY);

			if(windowManager == null)
				windowManager = (WindowManager)getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.updateViewLayout(MoveImageView.this, windowManagerParams);
		}
	}

	public interface FloatViewParamsListener{
		public WindowManager.LayoutParams createLayoutParams();
	}
}
