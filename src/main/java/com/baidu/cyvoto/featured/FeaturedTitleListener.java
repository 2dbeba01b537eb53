/*
 * Handles the home title bar's two clicks. Home logs an event and opens the home deep link with
 * new-task and clear-top flags. Search calls openSearch with no text and fromTip false, which goes
 * to native search when the activity check passes.
 */
package com.baidu.cyvoto.featured;

import android.content.Intent;
import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.home.title.OldTitleController;
import com.alvatix.R;

/**
 * 首页标题点击事件
 */
class FeaturedTitleListener implements OldTitleController.OldTitleListener {

    /**
     * Must be set before either callback fires, since both use it.
     */
    FeaturedFragment fragment;

    @Override
    public void onHomeClick() {
        BNApplication
                .getInstance()
                .statisticsService()
                .onEvent(
                        "GroupTop_Tab_Home",
                        BNApplication.getInstance().getResources()
                                .getString(R.string.GroupTop_Tab_Home), null,
                        null);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("cyvoto://home?_nendRefesh=true"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivity(intent);
    }

    @Override
    public void onSearchClick() {
        fragment.openSearch(null, false);
    }

}
