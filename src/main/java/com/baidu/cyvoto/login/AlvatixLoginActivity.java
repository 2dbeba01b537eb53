/*
 * Shows a login page that sets a fixed layout and title and does nothing else, reporting
 * "AlvatixLoginActivity" as its page name.
 */
package com.baidu.cyvoto.login;

import android.os.Bundle;

import com.baidu.cyvoto.app.BNActivity;
import com.alvatix.R;

/**
 * Nuomi登录页面
 */
public class AlvatixLoginActivity extends BNActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_fragment_alvatix_third);
        setTitle(getString(R.string.title_alvatix_login));
    }

    @Override
    protected String getPageName() {
        return "AlvatixLoginActivity";
    }
}
