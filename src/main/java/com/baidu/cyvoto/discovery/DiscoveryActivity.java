/*
 * Hosts a component-loading screen built on CompLoaderActivity; after the base class has run its
 * onCreate, UiUtil switches the status bar of the activity's window to translucent.
 */
package com.baidu.cyvoto.discovery;

import android.os.Bundle;

import com.baidu.cyvoto.common.comp.CompLoaderActivity;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

public class DiscoveryActivity extends CompLoaderActivity {

    public DiscoveryActivity() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtil.setStatusBarTranslucentFlag(getWindow());
    }

}
