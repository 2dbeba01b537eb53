/*
 * Tracks the comp or Dcps fragment this activity hosts and gives that fragment first refusal of
 * back presses. It also spreads the results of requests the activity itself started to every
 * fragment in the tree. The reference is set both when the base class reports a created fragment
 * and when one attaches. In both cases only the two fragment kinds are kept, and the last one
 * wins.
 */
package com.baidu.cyvoto.common.comp;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.app.BNTopBarLoaderActivity;
import com.baidu.bainuo.common.comp.BNDcpsFragment;

import java.util.List;

/**
 * comp loader activity
 */
public class CompLoaderActivity extends BNTopBarLoaderActivity {

    private static final String TAG = "CompLoaderActivity";

    /**
     * Null until a matching fragment appears; back handling then defers to it.
     */
    protected BNFragment fragment;

    @Override
    protected void onFragmentCreated(Fragment fragment) {
        // Other fragment types leave the stored reference untouched.
        if (!(fragment instanceof  BNCompFragment) && !(fragment instanceof BNDcpsFragment)) {
            return;
        }
        this.fragment = (BNFragment) fragment;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (!(fragment instanceof  BNCompFragment) && !(fragment instanceof BNDcpsFragment)) {
            return;
        }
        this.fragment = (BNFragment) fragment;
    }

    @Override
    public void onBackPressed() {
        // The fragment's onBackPressed returns true when it consumed the event; false lets the
        // activity run its default back handling.
        if (fragment == null) {
            super.onBackPressed();
        } else if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The support FragmentActivity puts a fragment's index in the upper 16 bits of request
        // codes that fragments start, and super has already delivered those. So 0x00010005 stops
        // here while 5 goes on.
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }
        // Results of requests not started by a fragment go to every fragment. getFragments may
        // return null, and its list may hold null entries. Both are skipped.
        List<android.support.v4.app.Fragment> list = this.getSupportFragmentManager().getFragments();
        if (list == null) {
            return;
        }
        for (android.support.v4.app.Fragment v : list) {
            if (v != null) {
                handleResult(v, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Delivers to the fragment first, then walks its child fragments depth first, so nested
     * fragments at any level get the same result.
     */
    private void handleResult(Fragment subFragment, int requestCode, int resultCode, Intent data) {
        subFragment.onActivityResult(requestCode, resultCode, data);
        List<Fragment> list = subFragment.getChildFragmentManager().getFragments();
        if (list == null) {
            return;
        }
        for (Fragment v : list) {
            if (v != null) {
                handleResult(v, requestCode, resultCode, data);
            }
        }
    }
}
