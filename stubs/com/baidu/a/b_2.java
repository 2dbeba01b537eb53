/*
 * Stand-in: the AR SDK's location-based AR view as its host app sees it (an interface of an
 * obfuscated outside library, implemented by com.baidu.augmentreality.LbsArImpl).
 */
package com.baidu.a;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public interface b_2 {
    View getView(Context context);

    void start();

    void stop();

    boolean isStarting();

    void setImageSearchCallback(c callback);

    void setVisibleRect(Rect rect);
}
