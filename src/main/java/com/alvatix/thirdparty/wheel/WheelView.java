package com.alvatix.thirdparty.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the current item in the middle between its neighbours. A tap above the middle
 * turns back one item, below it on one item; a cyclic wheel goes round. The short names a(...)
 * and g() are how the app calls it: a(adapter) sets the items, a(index) the current item, a()
 * drops the change listeners and g() makes it cyclic.
 */
public class WheelView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private WheelViewAdapter adapter;
	private int current;
	private boolean cyclic;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void a(WheelViewAdapter adapter) {
		setViewAdapter(adapter);
	}

	public void a(int index) {
		setCurrentItem(index);
	}

	public void a() {
		listeners.clear();
	}

	public void g() {
		cyclic = true;
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		current = 0;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		int n = adapter == null ? 0 : adapter.getItemsCount();
		if (n == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % n) + n) % n;
		} else {
			index = Math.max(0, Math.min(n - 1, index));
		}
		if (index != current) {
			int old = current;
			current = index;
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) {
				l.onChanged(this, old, current);
			}
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setCurrentItem(current + (event.getY() < getHeight() / 2f ? -1 : 1));
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int row = Math.round(36 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(row * 3, widthSpec), resolveSize(row * 3, heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		float row = getHeight() / 3f;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(row * 0.45f);
		for (int i = -1; i <= 1; i++) {
			int index = current + i;
			int n = adapter.getItemsCount();
			if (cyclic) {
				index = ((index % n) + n) % n;
			} else if (index < 0 || index >= n) {
				continue;
			}
			paint.setColor(i == 0 ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xAA, 0xAA, 0xAA));
			canvas.drawText(adapter.getItemText(index), getWidth() / 2f, row * (i + 1) + row * 0.65f, paint);
		}
	}
}
