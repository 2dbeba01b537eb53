package com.baidu.cyvoto.pay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.baidu.bainuolib.widget.NetworkThumbView;

/**
 * customizable empty, loading, error resource ids, read from the DefaultNetworkThumb styleable.
 */
public class CustomizableNetworkThumbView extends NetworkThumbView {

    public CustomizableNetworkThumbView(Context context) {
        super(context);
    }

    public CustomizableNetworkThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the styleable. The one- and three-argument constructors keep
        // whatever placeholders the superclass sets.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.alvatix.R.styleable.DefaultNetworkThumb);
        if (typedArray != null) {
            // Indices 0, 1 and 2 are read as empty, loading and error. An unset attribute falls
            // back to the default resource id.
            placeholderEmpty = typedArray.getResourceId(0, defaultEmptyResourceId());
            placeholderLoading = typedArray.getResourceId(1, defaultLoadingResourceId());
            placeholderError = typedArray.getResourceId(2, defaultErrorResourceId());
            // Returned to the pool only after all three reads; reading after recycle is not
            // allowed.
            typedArray.recycle();
        }
    }

    public CustomizableNetworkThumbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * set the display image when image has no valid URL.
     * 
     * @param resId Resource identifier of the empty display.
     */
    public void setEmptyResourceId(int resId) {
        this.placeholderEmpty = resId;
    }

    /**
     * set the display image when image is loading.
     * 
     * @param resId Resource identifier of the loading display.
     */
    public void setLoadingResourceId(int resId) {
        this.placeholderLoading = resId;
    }

    /**
     * set the display image when image is failed to load.
     * 
     * @param resId Resource identifier of the error display.
     */
    public void setErrorResourceId(int resId) {
        this.placeholderError = resId;
    }

}
