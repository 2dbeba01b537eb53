package com.baidu.augmentreality.task;

import android.content.Context;

import com.baidu.augmentreality.data.ARResource;
import com.baidu.augmentreality.util.ARLog;

import java.util.List;

/**
 * 行业菜单资源下载结果的监听: once the industry menu's resources are fetched and unzipped the LBS
 * handler gets 107 (the industries are ready); a failure is 114.
 */
public class IndustryResDownloadListener implements ActionResponseListener<List<ARResource>> {
    private Context mContext;

    public IndustryResDownloadListener(Context c) {
        mContext = c;
    }

    @Override
    public void onErrorResponse(String error) {
        ARLog.e("industry res error = " + error);
        TaskManager.getInstance(mContext).sendEmptyMessage(1, 114);
    }

    @Override
    public void onResponse(List<ARResource> response) {
        TaskManager.getInstance(mContext).setmUnzipRes(true);
        TaskManager.getInstance(mContext).sendEmptyMessage(1, 107);
    }
}
