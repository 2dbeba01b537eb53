package com.baidu.augmentreality.task;

import android.content.Context;

import com.baidu.augmentreality.data.ARResource;
import com.baidu.augmentreality.util.ARLog;

import java.util.List;

/**
 * A menu's resources fetched for the LBS page: the progress bar goes away (110) and then
 * afterOnResponse runs, which the page overrides to show the menu; a failure is 113.
 */
public class LbsNormalDownloadListener implements ActionResponseListener<List<ARResource>> {
    private Context mContext;

    public LbsNormalDownloadListener(Context c) {
        mContext = c;
    }

    @Override
    public void onErrorResponse(String error) {
        ARLog.e("menu res error = " + error);
        TaskManager.getInstance(mContext).sendEmptyMessage(1, 113);
    }

    @Override
    public void onResponse(List<ARResource> response) {
        TaskManager.getInstance(mContext).sendEmptyMessage(1, 110);
        afterOnResponse();
    }

    public void afterOnResponse() {
    }
}
