/*
 * Gives pressed-state feedback to this layout's children. When a press starts, every TextView
 * child is recolored with a translucent version of one RGB color (alpha 70 of 255), and every
 * ImageView child gets the "click" background. When the press ends or is cancelled, the TextViews
 * get the same color at full alpha and the ImageViews get the "normal" background. onTouchEvent
 * only restyles the children and then hands the event to LinearLayout, so clicks are dispatched as
 * usual. tintTextAndDrawables applies one color to both a TextView's text and its compound
 * drawables.
 */
package com.baidu.bainuo.daren;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.R;

public class DarenFirstClickLayout extends LinearLayout{

    public DarenFirstClickLayout(Context context) {
        super(context);

    }

    public DarenFirstClickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public DarenFirstClickLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // The raw action is compared, so multi-touch pointer events, which carry pointer-index
        // bits, match no case. ACTION_CANCEL falls through to ACTION_UP so that a cancelled
        // gesture also restores the normal look.
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (getChildCount() > 0) {
                    View view;
                    for (int i = 0; i < getChildCount(); i++) {
                        view = getChildAt(i);
                        if (view != null) {
                            // The TextView test comes first, so TextView subclasses such as Button
                            // are tinted rather than given a background.
                            if (view instanceof TextView) {
                                tintTextAndDrawables((TextView)view,  Color.argb(255, 255, 89, 120));
                            } else if (view instanceof ImageView) {
                                ((ImageView)view).setBackgroundResource(R.drawable.daren_add_normal);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (getChildCount() > 0) {
                    View view;
                    for (int i = 0; i < getChildCount(); i++) {
                        view = getChildAt(i);
                        if (view != null) {
                            if (view instanceof TextView) {
                                tintTextAndDrawables((TextView)view,  Color.argb(70, 255, 89, 120));
                            } else if (view instanceof ImageView) {
                                ((ImageView)view).setBackgroundResource(R.drawable.daren_add_click);
                            }
                        }
                    }
                }
            
                break;
        }
        // The UP/CANCEL restore only arrives if super consumes ACTION_DOWN, which requires this
        // layout to be clickable.
        return super.onTouchEvent(event);
    }
    
    /**
     * SRC_ATOP recolors each drawable's visible pixels and keeps their alpha. The loop visits all
     * four compound-drawable slots (left, top, right, bottom) and skips empty ones.
     */
    private static void tintTextAndDrawables(TextView view, int color) {
        view.setTextColor(color);
        Drawable[] drawables = view.getCompoundDrawables();
        Drawable drawable;
        for (int i = drawables.length-1; i>=0; i--) {
            drawable = drawables[i];
            if (drawable != null) {
                drawable.setColorFilter(color , PorterDuff.Mode.SRC_ATOP);
            }
        }
        
    }
}
