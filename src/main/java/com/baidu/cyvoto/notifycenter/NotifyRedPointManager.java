package com.baidu.cyvoto.notifycenter;

import android.content.Context;

/**
 * The home screen's red-point manager: a RedPointManager that tells the page it is attached to
 * (when the page listens for red points) of each change.
 */
public class NotifyRedPointManager extends RedPointManager {

    public NotifyRedPointManager(Context context) {
        super(context);
    }

    public void attach(Object page) {
        setListener(page instanceof RedPointListener ? (RedPointListener) page : null);
    }
}
