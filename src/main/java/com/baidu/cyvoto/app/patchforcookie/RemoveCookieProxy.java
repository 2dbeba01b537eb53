/*
 * Removes STOKEN cookies right away and again whenever the Home key is pressed while the receiver
 * is registered. removeDomainCookie clears the cookies and registers a receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS on the application context. appOnResume and appOnPause register and
 * unregister that receiver, guarded by a static flag. The receiver calls removeStokenByHomeButton
 * when the broadcast's reason extra is "homekey".
 */
package com.baidu.cyvoto.app.patchforcookie;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.baidu.bainuolib.app.BDApplication;

public class RemoveCookieProxy {

    /**
     * Static, so every RemoveCookieProxy instance shares one receiver and one registration state.
     */
    private static BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any throwable, such as one from a null action, is caught and ignored.
            try {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra("reason");
                    if (TextUtils.equals(reason, "homekey")) {
                        //在这里清除home键盘的sToken逻辑
                        RemoveCookieImpl mRemoveCookie = new RemoveCookieImpl();
                        mRemoveCookie.removeStokenByHomeButton();
                    }
                }
            } catch (Throwable e) {
            }
        }
    };

    /**
     * Tracks registration. Registering twice would add a duplicate, and unregistering a receiver
     * that is not registered throws IllegalArgumentException.
     */
    private static boolean isRegister = false;

    /**
     * 清除SToken并注册Home键监听
     */
    public void removeDomainCookie() {
        RemoveCookieImpl mRemoveCookie = new RemoveCookieImpl();
        mRemoveCookie.removeStoken();
        // The receiver is registered whether or not a cookie was removed.
        appOnResume();
    }

    /**
     * 注册Home键监听
     */
    public void appOnResume() {
        if (!isRegister) {
            BDApplication.instance().registerReceiver(mHomeKeyEventReceiver,
                            new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            isRegister = true;
        }
    }

    /**
     * 注销Home键监听
     */
    public void appOnPause() {
        if (isRegister) {
            // The flag is cleared before unregisterReceiver, so if that call throws, the flag
            // already reads as unregistered.
            isRegister = false;
            BDApplication.instance().unregisterReceiver(mHomeKeyEventReceiver);
        }
    }
}
