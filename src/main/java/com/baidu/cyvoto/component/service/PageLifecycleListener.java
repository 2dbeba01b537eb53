package com.baidu.cyvoto.component.service;

import android.content.Context;

public interface PageLifecycleListener {
    /**
     * 页面加载开始。
     *
     * @param containerId 容器ID。
     * @param containerUrl 容器页面URL。
     */
    public void onPageStart(Context context, String containerId, String containerUrl);

    /**
     * 页面加载完成。
     *
     * @param containerId 容器ID。
     * @param containerUrl 容器页面URL。
     */
    public void onPageStop(Context context, String containerId, String containerUrl);
}
