package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the statistics SDK's activation sender (not served): the thread records an
 * activation event and sends nothing.
 */
public class be extends Thread {
    private final Context context;

    public be(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        StatService.onEvent(context, "__monsdk_active", "");
    }
}
