/*
 * Loader activity that hosts fragments. It applies the same default resource configuration and
 * action-bar up setup as the base activity, and it forwards every activity result to each attached
 * fragment and, recursively, to their child fragments.
 */
package com.baidu.cyvoto.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.baidu.bainuolib.loader.LoaderActivity;

import java.util.List;

/**
 * 直接代理给fragment的activity
 */

public class BNLoaderActivity extends LoaderActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportBigSizeFont();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setLogo(com.alvatix.R.drawable.transparent_logo);
    }

    public static void supportBigSizeFont() {
        // Replaces the application's resource configuration with a default Configuration, so
        // values such as font scale return to their defaults for every user of these resources.
        Resources resources = BNApplication.instance().getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each non-null top-level fragment gets the result through handleResult, and the
        // superclass handler runs only after all of them.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments!=null){
            for (Fragment fragment : fragments){
                if (fragment!=null) {
                    handleResult(fragment, requestCode, resultCode, data);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 把回调传递给子fragment
     * @param fragment
     */
    private void handleResult(Fragment fragment,int requestCode, int resultCode, Intent data){
        // Depth-first: a fragment receives the result before its children. Example: fragment A
        // with child B is called as A, then B. Null entries in a child list are skipped.
        fragment.onActivityResult(requestCode,resultCode,data);
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        if (fragments != null){
            for (Fragment childFragment : fragments){
                if (childFragment != null){
                    handleResult(childFragment,requestCode, resultCode, data);
                }
            }
        }
    }
}
