package com.baidu.cyvoto.app;

import android.os.Bundle;

import com.baidu.bainuolib.loader.TopBarLoaderActivity;

/**
 * The app's loader of pages under its own top bar: like BNLoaderActivity, it keeps the app's text
 * at the default font scale.
 */
public class BNTopBarLoaderActivity extends TopBarLoaderActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BNLoaderActivity.supportBigSizeFont();
    }
}
