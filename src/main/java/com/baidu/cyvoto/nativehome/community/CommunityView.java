/*
 * Abstract base for the community card view, tied to CommunityPresenter; the three constructors
 * pass the usual Android view arguments to the base view.
 */
package com.baidu.cyvoto.nativehome.community;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;

public abstract class CommunityView extends DefaultMVPBaseView<CommunityPresenter> {

    public CommunityView(Context context) {
        super(context);
    }

    public CommunityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommunityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
