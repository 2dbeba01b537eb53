/*
 * Sets the opening transition right after creation and the closing one right after finish, so
 * these slide animations replace the defaults.
 */
package com.baidu.cyvoto.app;

import android.os.Bundle;
import android.view.KeyEvent;

import com.alvatix.R;

/**
 * 打开时使用push_in_to_top动画、关闭时使用push_out_to_bottom动画的Activity
 */
public class PushInToTopActivity extends BNLoaderActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_in_to_top, R.anim.push_no_change);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_out_to_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is reported as handled without reaching the superclass.
        return keyCode == KeyEvent.KEYCODE_MENU || super.onKeyDown(keyCode, event);
    }
}
