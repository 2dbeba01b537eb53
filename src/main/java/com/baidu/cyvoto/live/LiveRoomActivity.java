/*
 * Hosts a live room on top of BNLoaderActivity. It sets up the Blink controller's context if that
 * has not been done yet, before the base onCreate runs. It also paints the status bar black on
 * Android 5.0 and later, and flips full-screen mode on every configuration change.
 */
package com.baidu.cyvoto.live;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.blink.BlinkControler;
import com.baidu.blink.application.BlinkApplication;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

public class LiveRoomActivity extends BNLoaderActivity {

    public LiveRoomActivity() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The room's chat client needs the app's context before the room registers with it.
        if (BlinkApplication.context == null) {
            BlinkControler.getInstance().initContext(getApplicationContext());
        }
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // 5.0及以上版本将状态栏设为黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect while this flag is set, so the flag is added
            // first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is only logged and not stored, so getIntent() still returns the intent
        // that started the activity.
        Log.i("LiveRoomActivity", "onNewIntent");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // XOR flips the full-screen flag on each change. Example: rotating from a non-full-screen
        // portrait view turns full screen on, and rotating back turns it off.
        attr.flags ^= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
    }
}
