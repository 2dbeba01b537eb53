/*
 * Applies a text appearance from a style resource and sets strike-through on or off, both when
 * measuring and when drawing text.
 */
package com.alvatix.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;

public class AlvatixSpan extends TextAppearanceSpan {

    boolean strikeThrough;

    public AlvatixSpan(Context context, int resId, boolean strikeThrough){
    	super(context, resId);
    	this.strikeThrough = strikeThrough;
    }
    
    public void updateDrawState(TextPaint tp){
    	super.updateDrawState(tp);
    	tp.setStrikeThruText(strikeThrough);
    }
    
    public void updateMeasureState(TextPaint tp) {
    	super.updateMeasureState(tp);
    	tp.setStrikeThruText(strikeThrough);
    }
}
