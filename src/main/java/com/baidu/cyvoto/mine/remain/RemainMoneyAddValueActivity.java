/*
 * Activity whose onCreate only runs the inherited setup, so it behaves the same as
 * BNLoaderActivity.
 */
package com.baidu.cyvoto.mine.remain;

import android.os.Bundle;

import com.baidu.cyvoto.app.BNLoaderActivity;

/**
 * 加值页
 */
public class RemainMoneyAddValueActivity extends BNLoaderActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Removing this call would skip all of the superclass's creation setup.
        super.onCreate(savedInstanceState);

    }

}
