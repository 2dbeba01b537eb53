/*
 * Stacks two image views so one icon can fade into another. The low layer is added first and drawn
 * underneath; the high layer starts hidden. A fade percent from 0 to 100 sets the high layer's
 * alpha, and the low icon and its background take 255 minus that. Each setter for an icon or
 * background reapplies the current percent, so the order of calls does not change the blend.
 */
package com.baidu.cyvoto.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.cyvoto.component.utils.ResourceStyleables;

public class CrossFadeIcon extends FrameLayout {
	
	protected Drawable highLayerIcon;
	
	protected Drawable lowLayerIcon;
	
	protected Drawable lowLayerBackground;
	
	protected ImageView highLayerView;
	
	protected ImageView lowLayerView;
	
	/**
	 * Read by getHighLayerAlpha; setCrossFadePercentage clamps it, setmFadePercent does not.
	 */
	protected int fadePercent = 0; // 0-100

    /**
     * Stores the value without clamping or redrawing; it shows only at the next call that reads
     * the percent, such as a setter for an icon or background.
     */
    public void setmFadePercent(int percent) {
        fadePercent = percent;
    }

    public CrossFadeIcon(Context context) {
        super(context);
        init(context, null);
    }

    public CrossFadeIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CrossFadeIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
    	lowLayerView = new ImageView(context);
    	lowLayerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams lowLayerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lowLayerParams.gravity = Gravity.CENTER;
    	lowLayerView.setLayoutParams(lowLayerParams);
    	addView(lowLayerView);
    	
    	highLayerView = new ImageView(context);
    	highLayerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams highLayerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        highLayerParams.gravity = Gravity.CENTER;
        highLayerView.setLayoutParams(highLayerParams);
        addView(highLayerView);
        // Stays gone until setHighLayerAlpha first makes it visible.
        highLayerView.setVisibility(View.GONE);
        
        if(attrs != null && !isInEditMode()){
        	TypedArray ta = context.obtainStyledAttributes(attrs, ResourceStyleables.getStyleableIntArray(getContext(),"CrossFadeIcon"));
        	int iconId = ta.getResourceId(ResourceStyleables.getStyleableInt(getContext(),"CrossFadeIcon_lowLayerIcon"), -1);
        	int highLayerIconId = ta.getResourceId(ResourceStyleables.getStyleableInt(getContext(),"CrossFadeIcon_highLayerIcon"), -1);
        	int lowLayerBackgroundId = ta.getResourceId(ResourceStyleables.getStyleableInt(getContext(),"CrossFadeIcon_lowLayerBackground"), -1);
       	
        	if(iconId != -1){
        		// mutate gives this view its own drawable state, so setting alpha here does not
        		// change other users of the same resource.
        		lowLayerIcon = context.getResources().getDrawable(iconId).mutate();
        		lowLayerIcon.setAlpha(255);
        		lowLayerView.setImageDrawable(lowLayerIcon);
        	}
        	
        	if(highLayerIconId != -1){
        		highLayerIcon = context.getResources().getDrawable(highLayerIconId).mutate();
        		// The high icon starts fully transparent, which matches a percent of 0.
        		setHighLayerAlpha(0);
        		highLayerView.setImageDrawable(highLayerIcon); 
        	}
        	
        	if(lowLayerBackgroundId != -1){
        		lowLayerBackground = context.getResources().getDrawable(lowLayerBackgroundId).mutate();
        		lowLayerBackground.setAlpha(255);
        		lowLayerView.setBackgroundDrawable(lowLayerBackground);
        	}
        	
        	ta.recycle();
        }
    }

    /**
     * Out-of-range input is clamped first: 150 becomes 100 and -5 becomes 0.
     */
    public void setCrossFadePercentage(int percentage) {
    	fadePercent = Math.max(0, Math.min(percentage, 100));
    	
    	int lowLayerAlpha = getLowLayerAlpha();
    	if(lowLayerIcon != null){
    		lowLayerIcon.setAlpha(lowLayerAlpha);
    		lowLayerView.setImageDrawable(lowLayerIcon);
    		lowLayerView.invalidate();
    	}
    	
    	if(lowLayerBackground != null){
    		lowLayerBackground.setAlpha(lowLayerAlpha);
    		lowLayerView.setBackgroundDrawable(lowLayerBackground);
    	}
		
		if(highLayerIcon != null){
			// 255 minus the low alpha equals getHighLayerAlpha, so the two layers' alphas always
			// sum to 255.
			setHighLayerAlpha(255 - lowLayerAlpha);
		}
    }

    protected void setHighLayerAlpha(int alpha){
    	// Needs highLayerIcon to be non-null; the callers check for null first or have just set
    	// the icon.
    	highLayerView.setVisibility(View.VISIBLE);
    	highLayerIcon.setAlpha(alpha);
		highLayerView.setImageDrawable(highLayerIcon);   
		highLayerView.invalidate();
    	lowLayerView.invalidate();
    }
    
    private void refreshHighLayer(){
    	setHighLayerAlpha(getHighLayerAlpha());
    }
    
    public void setLowLayerIconResId(int id){
    	setLowLayerIconRes(getContext().getResources().getDrawable(id).mutate());
    }
    
    @SuppressWarnings("deprecation")
	public void setLowLayerIconBackground(int id){
    	lowLayerBackground = getContext().getResources().getDrawable(id).mutate();
    	lowLayerBackground.setAlpha(getLowLayerAlpha());
    	lowLayerView.setBackgroundDrawable(lowLayerBackground);
    }
    
    public void setHighLayerIconResId(int id){
    	setHighLayerIconRes(getContext().getResources().getDrawable(id).mutate());
    }
    
	private int getHighLayerAlpha() {
		// Truncation makes 50 percent give (int)(0.5 × 255) = 127, so the low layer gets 128.
		return Math.max(0, Math.min((int)((fadePercent/100f)*255), 255));
	}
    
    protected int getLowLayerAlpha(){
    	return 255 - getHighLayerAlpha();
    }
    
    public void setLowLayerIconRes(Drawable d) {
    	lowLayerIcon = d;
    	lowLayerIcon.setAlpha(getLowLayerAlpha());
    	lowLayerView.setImageDrawable(lowLayerIcon);
    	lowLayerView.invalidate();
    }
    
    public void setHighLayerIconRes(Drawable d) {
    	highLayerIcon = d;
    	refreshHighLayer();
    }
}
