/*
 * TextView whose text color can be moved from a start color toward an end color. Both colors come
 * from XML attributes or the two setters, and blendColor picks the color in between for a given
 * fraction. Setting the start color also applies it at once; the end color is only stored for
 * later blends.
 */
package com.baidu.cyvoto.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.cyvoto.component.utils.ResourceStyleables;

public class CrossFadeTextView extends TextView {

    public CrossFadeTextView(Context context) {
        super(context);
        init(context, null);
    }

    public CrossFadeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Skipped in the layout editor; without attributes both colors stay 0, which is
        // transparent black.
        if(attrs != null && !isInEditMode()){
        	TypedArray ta = context.obtainStyledAttributes(attrs, ResourceStyleables.getStyleableIntArray(getContext(),"CrossTextView"));
        	int startColorId = ta.getResourceId(ResourceStyleables.getStyleableInt(getContext(),"CrossTextView_startTextColor"), -1);
        	if(startColorId != -1){
        		startTextColor = context.getResources().getColor(startColorId);
        		setTextColor(startTextColor);
        	}
        	
        	int endColorId = ta.getResourceId(ResourceStyleables.getStyleableInt(getContext(),"CrossTextView_endTextColor"), -1);
        	if(endColorId != -1){
        		endTextColor = context.getResources().getColor(endColorId);
        	}
        	ta.recycle();
        }
    }
    
    /**
     * Packed ARGB ints.
     */
    private int startTextColor;
    private int endTextColor;
    
    // Interpolates each ARGB channel between the start and end colors.
    public void blendColor(float percent){
    	int sa = (startTextColor >> 24) & 0xFF;
    	int sr = (startTextColor >> 16) & 0xFF;
    	int sg = (startTextColor >> 8) & 0xFF;
    	int sb = (startTextColor) & 0xFF;
    	
    	int ea = (endTextColor >> 24) & 0xFF;
    	int er = (endTextColor >> 16) & 0xFF;
    	int eg = (endTextColor >> 8) & 0xFF;
    	int eb = (endTextColor) & 0xFF;
    	
    	// Casting truncates toward zero: start 0xFF000000 and end 0xFFFFFFFF at 0.5 give 127 for
    	// each color channel, so the result is 0xFF7F7F7F. A percent outside 0 to 1 is not clamped
    	// and can push a channel past 0 to 255 into its neighbor.
    	int offa = (int) (percent*(ea-sa)) + sa;
    	int offr = (int) (percent*(er-sr)) + sr;
    	int offg = (int) (percent*(eg-sg)) + sg;
    	int offb = (int) (percent*(eb-sb)) + sb;
    	
    	int color = (offa << 24) | (offr << 16) | (offg << 8) | (offb);
    	setTextColor(color);
    }

	public void setmStartTextColor(int startTextColor) {
		this.startTextColor = startTextColor;
		setTextColor(this.startTextColor);
	}

	public void setmEndTextColor(int endTextColor) {
		this.endTextColor = endTextColor;
	}
}
