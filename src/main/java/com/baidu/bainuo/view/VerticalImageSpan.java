/*
 * Image span that centers its drawable vertically within the text line instead of resting it on
 * the baseline.
 */
package com.baidu.bainuo.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Drawable d) {
		super(d);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if (fm != null) {
			FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;

			// The line's metrics span exactly the drawable height, raised by a quarter of the font
			// height: a drawable of 40 and a font of 20 give ascent -25 and descent 15.
			fm.ascent = -(drHeight / 2 + fontHeight / 4);
			fm.descent = drHeight / 2 - fontHeight / 4;

			fm.top = fm.ascent;
			fm.bottom = fm.descent;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();
		int drawableHeight = b.getBounds().bottom;
		int transY = 0;
		// Centers the drawable between top and bottom: top 0, bottom 50 and height 40 give an
		// offset of 5.
		transY = (bottom - top - drawableHeight) / 2 + top;
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}
}
