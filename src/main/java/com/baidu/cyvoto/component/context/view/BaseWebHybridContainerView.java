package com.baidu.cyvoto.component.context.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The container of a component page that runs in a web view.
 */
public abstract class BaseWebHybridContainerView extends HybridContainerView {

    public BaseWebHybridContainerView(Context context) {
        super(context);
    }

    public BaseWebHybridContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebHybridContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
