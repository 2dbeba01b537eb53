/*
 * Callback that receives the Intent used when navigation happens.
 */
package com.baidu.bainuolib.app;

import android.content.Intent;

/**
 * 导航回调
 */
public interface NavigateCallback {
    void onNavigating(Intent intent);
}
