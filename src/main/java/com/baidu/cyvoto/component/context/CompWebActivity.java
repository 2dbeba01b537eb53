/*
 * Supplies a WebComponentFragment, preloaded from the launching intent, as BaseActivity's content,
 * and reports landscape configuration changes as portrait.
 */
package com.baidu.cyvoto.component.context;

import com.baidu.bainuo.component.context.WebComponentFragment;

import android.content.res.Configuration;

import com.baidu.tuan.core.util.Log;

public class CompWebActivity extends BaseActivity{

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A landscape change is rewritten to portrait before the framework handler sees it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
            newConfig.setTo(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected TitleBarFragment initFragment() {
        WebComponentFragment wcf=  new WebComponentFragment();
        // Preloading runs inside BaseActivity.onCreate, before the fragment is attached.
        wcf.preloadComp(this, getIntent());
        Log.i("srcomp","preloadwebview init finish");
        return wcf;
    }
}
