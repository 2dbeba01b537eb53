/*
 * Activity that hosts a fragment whose class name comes from the launching intent's "_fragment"
 * extra, and creates it reflectively through the activity's class loader. Activity results that
 * were not started from a fragment are passed depth-first to every fragment and to their child
 * fragments.
 */
package com.baidu.cyvoto.component.context;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.baidu.tuan.core.util.Log;

import java.util.List;

/********************
 * 内部页面的加载Activity,主要负责获取内部页面并且进行显示
 */

public class InnerLoaderActivity extends BaseActivity {

    @Override
    protected TitleBarFragment initFragment() {

        TitleBarFragment fragment = null;

        String fragmentName = getIntent().getStringExtra("_fragment");

        if (TextUtils.isEmpty(fragmentName)) {
            Log.e("comp_loader", "no any fragment found in the intent.");
            finish();
        } else {
            ClassLoader classLoader = getClassLoader();
            try {
                // The named class must have an accessible no-argument constructor and must extend
                // TitleBarFragment. Any failure, including a failed cast, is logged, the activity
                // is finished and null is returned.
                fragment = (TitleBarFragment) classLoader.loadClass(fragmentName).newInstance();
            } catch (Exception e) {
                Log.e("comp_loader", "failed to instance the fragment", e);
                finish();
            }
        }

        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The support FragmentActivity puts a fragment's index in the upper 16 bits of the codes
        // it starts, and super has already routed those results. Only codes below 0x10000 continue
        // to the loop below.
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }
        // Results of requests not started by a fragment are passed to every fragment and,
        // recursively, to their child fragments, so nested fragments also receive them.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    handleResult(fragment, requestCode, resultCode, data);
                }
            }
        }
    }

    private void handleResult(Fragment f, int requestCode, int resultCode, Intent data) {
        // Each parent fragment receives the result before its children.
        f.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = f.getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    handleResult(fragment, requestCode, resultCode, data);
                }

            }
        }
    }
}
