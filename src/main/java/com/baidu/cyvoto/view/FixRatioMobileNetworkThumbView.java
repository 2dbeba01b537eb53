/*
 * Thumbnail view that measures as its parent class does and then, when a ratio above 0.01 is set,
 * replaces the height with the measured width times that ratio.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.alvatix.R;

/**
 * 宽高比例固定的缩略图
 * 
 */
public class FixRatioMobileNetworkThumbView extends MobileNetworkThumbView {

    /**
     * Read from index 0 of ShopMall, defaulting to 0; the one-argument constructor leaves it 0
     * until setRatio is called.
     */
    private float ratio;

    public FixRatioMobileNetworkThumbView(Context context) {
        super(context);
    }

    public FixRatioMobileNetworkThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FixRatioMobileNetworkThumbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.ShopMall);
        ratio = array.getFloat(0, 0);
        array.recycle();
    }
    
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 根据宽度按比例设置高度
        if(ratio <= 0.01F ){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = getMeasuredWidth();
            if(width > 0){
                // E.g. width 300 with ratio 0.75 gives height 225; the cast drops any fraction,
                // and a width of 0 keeps the parent's height.
                int height = (int) (width * ratio);
                setMeasuredDimension(getMeasuredWidth(), height);
            }
        }
    }

}
