package com.baidu.searchbox.aps.center.ui;

import android.app.Activity;
import android.view.View;

/** The title bar's back button: closes the page. */
class BackButtonClickListener implements View.OnClickListener {
    private final Activity mActivity;

    BackButtonClickListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.finish();
    }
}
