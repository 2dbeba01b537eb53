package com.baidu.searchbox.aps.center.activator;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.baidu.megapp.api.ILoadingViewCreator;

/** What shows while a plug-in that TargetActivatorProxy runs by package name loads. */
class LoadTargetCallback implements ILoadingViewCreator {
    @Override
    public View createLoadingView(Context context) {
        return new ProgressBar(context);
    }
}
