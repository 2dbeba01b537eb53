/*
 * A Gallery whose fling gestures are discarded, so a swipe does not carry on to further items.
 */
package com.baidu.cyvoto.quan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * How to disable Gallery fling
 */
public class CustomizedGallery  extends Gallery {
	
    public CustomizedGallery(Context context) {
        super(context);
    }
    
    /**
     * Returning false without calling super skips Gallery's fling handling, so swipe velocity is
     * ignored.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	return false;// 禁用fling
    }
    
    public CustomizedGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
