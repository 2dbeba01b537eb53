/*
 * A TextView that fires ClickableSpan links in its text itself. Each touch on Spannable text is
 * checked against the spans under the finger, and then the normal TextView handling always runs.
 * setCharSequence passes the text through SmileyParser's replaceSmileys before showing it.
 */
package com.baidu.rigel.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.baidu.rigel.util.SmileyParser;

public class RichTextView extends TextView {


	private long lastPressTime=-1;
	public RichTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CharSequence text=getText();
		if(text!=null) {
			if(text instanceof Spannable) {
				dispatchSpanClick(this, (Spannable)text, event);
			}
		} 
		return super.onTouchEvent(event);
	}
	
	private boolean dispatchSpanClick(TextView widget,  Spannable buffer,  MotionEvent event) {


		int action = event.getAction();
		
		if(action == MotionEvent.ACTION_UP ||
				action == MotionEvent.ACTION_DOWN){
			int x = (int) event.getX();
			int y = (int) event.getY();
			
			// Converts the touch to content coordinates by removing the padding and adding the
			// scroll, then finds the character offset under it.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();
			
			x += widget.getScrollX();
			y += widget.getScrollY();
			
			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			
			ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
			
			if (links.length != 0) {
				if(action == MotionEvent.ACTION_UP){
					// An up counts as a click only within the long-press timeout of the down on a
					// span. With a 500 ms timeout, a down at 1000 and an up at 1300 clicks, while
					// an up at 1600 does not. lastPressTime starts at -1, so an up with no earlier
					// down never clicks.
					if(System.currentTimeMillis()-lastPressTime<=ViewConfiguration.getLongPressTimeout()) {
						links[0].onClick(widget);
						Selection.removeSelection(buffer);
					}
				}
				else if(action == MotionEvent.ACTION_DOWN) {
					// Highlights the first span under the finger while it is pressed. The click
					// branch removes the highlight.
					Selection.setSelection(buffer,
							buffer.getSpanStart(links[0]),
							buffer.getSpanEnd(links[0]));
					lastPressTime=System.currentTimeMillis();
				}
				
			}
		}
		return false;
	}

	public void setCharSequence(CharSequence msg) {
		CharSequence spannable = SmileyParser.getInstance().replaceSmileys(msg);
		setText(spannable);
	}
}
