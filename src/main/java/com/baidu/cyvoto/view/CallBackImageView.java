/*
 * Image view that calls a registered listener with each bitmap given to setImageBitmap(Bitmap,
 * boolean), just before showing it.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.baidu.bainuolib.widget.NetworkThumbView;

/**
 * 图片设置时通知监听者的view，订阅监听事件
 * 
 */
public class CallBackImageView extends NetworkThumbView {
    
    LoadSuccessListener loadSuccessListener;
    
    public CallBackImageView(Context context) {
        super(context);
    }
    
    public CallBackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
    
    public CallBackImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void setImageBitmap(Bitmap bmp, boolean isRound) {
        // The listener runs before the bitmap is shown, on every call, and receives the bitmap
        // exactly as it was passed in.
        if (loadSuccessListener != null) {
            loadSuccessListener.onLoadSuccess(bmp);
        }
        // The isRound argument is ignored; the superclass is always asked for an unrounded image.
        super.setImageBitmap(bmp, false);
    }
    
    public void setOnLoadSuccessListener(LoadSuccessListener listener) {
        this.loadSuccessListener = listener;
    }
    
    public interface LoadSuccessListener {
        /**
         * 监测加载图片成功事件
         * 
         * @param bmp
         */
        public void onLoadSuccess(Bitmap bmp);
    }
    
}
