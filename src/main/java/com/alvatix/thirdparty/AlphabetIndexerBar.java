/*
 * Draws a vertical letter strip and reports which letter a finger is over. The background
 * drawable's padding defines an inner rectangle. onDraw splits that rectangle into a bubble slot
 * followed by one slot per letter, and onTouchEvent maps a touch's y position back onto the same
 * kind of slots. The letter set is chosen again on every draw and touch from the display's shape,
 * so a rotation changes both the drawing and the mapping. The listener hears only changes of
 * letter, not every move.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class AlphabetIndexerBar extends View {
	private Drawable backgroundDrawable;
	/**
	 * Filled once from the background drawable and read by getInnerRect, onDraw and onTouchEvent,
	 * so the background must be loaded before any of them run.
	 */
	private Rect padding;
	private Drawable bubbleDrawable;
	private boolean showBubble = true;
	private Paint paint = null;

	private float textSize = 12.0F;

	/**
	 * Set by a down inside the strip and cleared by an up or by any touch outside it; moves count
	 * only while it holds.
	 */
	private boolean pressed = false;
	private OnLetterChangedListener listener = null;

	/**
	 * Lets repeated moves within one slot fire the listener once; it is cleared on release so the
	 * next press reports again.
	 */
	private String lastLetter = null;

	public AlphabetIndexerBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawables();
	}

	public AlphabetIndexerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawables();
	}

	public AlphabetIndexerBar(Context context) {
		super(context);
		initDrawables();
	}

	private void initDrawables() {
		if (this.backgroundDrawable == null) {
			this.backgroundDrawable = getResources().getDrawable(0x7f020004);
			this.padding = new Rect();
			this.backgroundDrawable.getPadding(this.padding);
		}

		if (this.bubbleDrawable == null) {
			this.bubbleDrawable = getResources().getDrawable(0x7f020005);
		}

		// Scales a 12-unit size by density, so density 2.0 gives 24 pixels.
		this.textSize = (12.0F * getResources().getDisplayMetrics().density);
		this.paint = new Paint();
	}

	private Rect getInnerRect() {
		return new Rect(this.padding.left, this.padding.top, getWidth()
				- this.padding.right, getHeight() - this.padding.bottom);
	}

	/**
	 * A display wider than tall, or no window service, selects the 19-character dotted set;
	 * otherwise all 26 letters are used.
	 */
	private String getLetters() {
		WindowManager wndMgr = (WindowManager) getContext().getSystemService(
				"window");
		boolean landscape;
		if (wndMgr == null)
			landscape = true;
		else {
			Display display = wndMgr.getDefaultDisplay();
			landscape = display.getWidth() > display.getHeight() ? true : false;
		}
		return landscape ? "A●D●G●I●L●O●R●T●W●Z"	: "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	}

	public final void setListener(OnLetterChangedListener l) {
		this.listener = l;
	}

	protected void onDraw(Canvas canvas) {
		this.paint.setColor(0);
		int width = getWidth();
		Rect bounds = new Rect(0, 0, getWidth(), getHeight());
		if (this.pressed) {
			this.backgroundDrawable.setBounds(bounds);
			this.backgroundDrawable.draw(canvas);
		} else {
			canvas.drawRect(bounds, this.paint);
		}
		String letters = getLetters();
		float verticalPadding = getHeight() - this.padding.top
				- this.padding.bottom;
		float itemHeight;
		if ((this.bubbleDrawable == null) || (!this.showBubble)) {
			itemHeight = verticalPadding / letters.length();
		} else {
			itemHeight = verticalPadding / (letters.length() + 1);
		}

		float baseY = this.padding.top;

		if ((this.bubbleDrawable != null) && (this.showBubble)) {
			int left = (width - this.bubbleDrawable.getIntrinsicWidth()) / 2;
			int top = ((int) itemHeight - this.bubbleDrawable
					.getIntrinsicHeight()) / 2;

			bounds.left = left;
			bounds.top = ((int) baseY + top);
			bounds.right = (bounds.left + this.bubbleDrawable
					.getIntrinsicWidth());
			bounds.bottom = (bounds.top + this.bubbleDrawable
					.getIntrinsicHeight());
			this.bubbleDrawable.setBounds(bounds);
			this.bubbleDrawable.draw(canvas);
			baseY += itemHeight;
		}

		this.paint.setColor(1996488704);
		this.paint.setTextSize(this.textSize);
		this.paint.setFakeBoldText(true);
		this.paint.setAntiAlias(true);
		this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.paint.setFakeBoldText(true);

		// Ascent is negative, so a 20-pixel slot with ascent -12 puts the baseline 16 pixels below
		// the slot top.
		int baseline = ((int) itemHeight
				- (int) this.paint.getFontMetrics().ascent) / 2;
		for (int i = 0; i < letters.length(); i++) {
			String letter = Character.valueOf(letters.charAt(i)).toString();
			float textWidth = this.paint.measureText(letter);
			float x = (width - textWidth) / 2.0F;

			canvas.drawText(letter, x, baseline + baseY, this.paint);
			baseY += itemHeight;
		}
	}

	/**
	 * Width follows the background drawable's own width; height takes the offered size whatever
	 * the spec mode.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureWidth = this.backgroundDrawable.getIntrinsicWidth();

		int measureHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(measureWidth, measureHeight);
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		boolean touchHit = false;

		Rect inner = getInnerRect();
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Touches outside the padded area pass on to other views and drop the pressed state,
		// redrawing without the background.
		if (!inner.contains(x, y)) {
			handled = false;
			if (this.pressed) {
				this.pressed = false;
				invalidate();
			}
		} else {
			// Moves and ups count only after a down inside the strip.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				this.pressed = true;
				invalidate();
				touchHit = true;
			} else if ((MotionEvent.ACTION_MOVE == event.getAction()) && (this.pressed)) {
				touchHit = true;
			} else if ((MotionEvent.ACTION_UP == event.getAction()) && (this.pressed)) {
				this.pressed = false;
				this.lastLetter = null;
				invalidate();
			} else {
				handled = false;
			}

		}

		if (touchHit) {
			int index;
			if (!getInnerRect().contains(x, y))
				index = -1;
			else {
				String letters = getLetters();
				// The first slot is the bubble: a 270-pixel inner height with 26 letters gives
				// 10-pixel slots, so y 35 below the top padding gives index 3.
				float eachHeight = (float) (getHeight() - this.padding.top - this.padding.bottom)
						/ (letters.length() + 1);
				y -= this.padding.top;
				if (y < 0)
					index = 0;
				else if (y >= letters.length() * eachHeight)
					index = letters.length();
				else {
					index = (int) (y / eachHeight);
				}

			}

			if (index != -1) {
				String letters = getLetters();
				String currentLetter = " ";
				// Index 0 is the bubble slot and reports a blank, and an index at or past the
				// letter count clamps to "Z"; otherwise index 3 reads charAt(2), which is "C" in
				// portrait.
				if (index <= 0)
					currentLetter = " ";
				else if (index >= letters.length())
					currentLetter = "Z";
				else {
					char ch = letters.charAt(index - 1);
					// a dot stands for the letter following the one before it
					if (ch == '●') {
						// In landscape, index 2 hits the dot after "A", so "B" is reported.
						currentLetter = String.valueOf((char) (letters.charAt(index - 2) + 1));
					} else {
						currentLetter = String.valueOf(ch);
					}
				}

				if ((currentLetter != null)
						&& (!currentLetter.equals(this.lastLetter))) {
					this.lastLetter = currentLetter;
					if (this.listener != null)
						this.listener.onLetterChanged(currentLetter);
				}
			}
		}

		return handled;
	}
}
