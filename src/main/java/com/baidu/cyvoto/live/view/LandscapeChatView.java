/*
 * A RecyclerView subclass that passes its two inflation constructors straight to RecyclerView,
 * then calls UnPreverifiedStub.init only when ConstructorInjectFlag.FLAG is set.
 */
package com.baidu.cyvoto.live.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

public class LandscapeChatView extends RecyclerView {
    public LandscapeChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Java runs super first, so the flag check always happens on a view that is already
        // constructed. The three-argument constructor repeats the same check.
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public LandscapeChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }
}
