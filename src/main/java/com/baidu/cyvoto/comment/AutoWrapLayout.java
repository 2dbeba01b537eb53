/*
 * Lays children out left to right, wrapping to a new row when the next one would pass the right
 * padding edge, and stops after maxRows rows unless the limit is removed. Each child is measured
 * at its natural size, and the view's own height is then resized to fit: onLayout records the
 * content height and posts a main-thread change to its layout params. Toggling the row limit marks
 * the height for resync and requests a new layout.
 */
package com.baidu.cyvoto.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alvatix.R;

/**
 * 自适应换行、高度的布局
 * 
 */
public class AutoWrapLayout extends ViewGroup {

	private int horizontalMargin = 0;
	private int verticalMargin = 0;
	private OverMaxRowsListener overMaxRowsListener;
	private int maxRows = 2;
	private boolean limitRows = true;
	private boolean needsHeightSync;
	public int contentHeight = 0;
	private Handler mHandler;

	public AutoWrapLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		horizontalMargin = getPixelSize(R.dimen.comment_impress_margin_h);
		verticalMargin = getPixelSize(R.dimen.comment_impress_margin_v);
		mHandler = new Handler(Looper.getMainLooper());
	}

	public AutoWrapLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoWrapLayout(Context context) {
		this(context, null);
	}

	private int getPixelSize(final int resId) {
		return getResources().getDimensionPixelSize(resId);
	}

	public void setViewMarginHorizontal(final int res) {
		horizontalMargin = getPixelSize(res);
	}

	public void setViewMarginVertical(final int res) {
		verticalMargin = getPixelSize(res);
	}

	public void removeRowLimit() {
		limitRows = false;
		needsHeightSync = true;
		requestLayout();
	}

	public void enableRowLimit() {
		limitRows = true;
		needsHeightSync = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = measureWidth(widthMeasureSpec);
		final int height = measureHeight(heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// measure(0, 0) passes UNSPECIFIED specs, so each child takes its natural size
			// whatever width this view has.
			child.measure(0, 0);
		}
		setMeasuredDimension(width, height);
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// An UNSPECIFIED spec falls back to 500 pixels; AT_MOST and EXACTLY both use the given
		// size, so the view fills any bound it is offered.
		if (specMode != MeasureSpec.AT_MOST && specMode != MeasureSpec.EXACTLY) {
			specSize = 500;
		}
		return specSize;
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode != MeasureSpec.AT_MOST && specMode != MeasureSpec.EXACTLY) {
			specSize = 500;
		}
		return specSize;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		int row = 0;
		// Positions are tracked in parent space starting from l and t and shifted back by l and t
		// when placing, since child.layout takes positions relative to this view.
		int lengthWidth = l + getPaddingLeft();
		int lengthHeight = t + getPaddingTop();
		final int maxRight = r - getPaddingRight();
		int x = lengthWidth;
		int y = lengthHeight;
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			final int childWidth = child.getMeasuredWidth();
			final int childHeight = child.getMeasuredHeight();
			// x is the right edge of the child being placed; only the very first child skips the
			// leading margin, and a wrapped child restarts at the left edge without one.
			if (x == lengthWidth)
				x += childWidth;
			else
				x += horizontalMargin + childWidth;
			// Example with no padding, l 0, r 300, margin 10 and children 120 wide: x goes 120,
			// then 250, then 380, which passes 300, so the third child wraps to row 1 at x 120.
			if (x > maxRight) {
				x = childWidth + lengthWidth;
				row++;
			}
			// With the default of 2, the first child that would start a third row triggers the
			// listener and ends the loop, leaving it and every later child unplaced in this pass.
			if (limitRows && row >= maxRows) {
				if (overMaxRowsListener != null)
					overMaxRowsListener.onOverMaxRows();
				break;
			}
			// y is the bottom edge of the current row and uses this child's height for every row
			// above it; for row 1, height 40, margin 8 and top 0 it is 40 + 8 + 40 = 88.
			y = row * childHeight + lengthHeight + row * verticalMargin + childHeight;
			child.layout(x - childWidth - l, y - childHeight - t, x - l, y - t);
		}
		// Posting defers setLayoutParams, which requests another layout, until after the current
		// pass; it runs only when bounds changed or the row limit was toggled.
		if (changed || needsHeightSync) {
			needsHeightSync = false;
			// With no children y stays at the top padding, so contentHeight is just the top plus
			// bottom padding.
			contentHeight = y - t + getPaddingBottom();
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					final ViewGroup.LayoutParams params = getLayoutParams();
					params.height = contentHeight;
					setLayoutParams(params);
				}
			});
		}
	}

	public void setOverMaxRowsListener(OverMaxRowsListener overMaxRowsListener) {
		this.overMaxRowsListener = overMaxRowsListener;
	}

	/**
	 * Called from onLayout on each pass that reaches the row limit, so it can fire many times.
	 */
	public interface OverMaxRowsListener {

		public void onOverMaxRows();
	}

}
