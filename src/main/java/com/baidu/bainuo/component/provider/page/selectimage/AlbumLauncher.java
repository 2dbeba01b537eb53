/*
 * Starts image picking in one of two ways: by creating a CameraCapture that begins capturing at
 * once, or by opening the album screen through an implicit intent.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.content.Intent;
import android.net.Uri;

import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.bainuo.component.service.ServiceManager2;

public class AlbumLauncher {

    /**
     * 选择图片
     */
    public CameraCapture createSelector(HostContext context) {
        CameraCapture fragment = new CameraCapture(context);
        fragment.capture();
        return fragment;
    }

    /**
     * 启动相册并返回结果
     */
    public void openAlbumForResult(HostContext context, int limit) {
        // The URI is the configured scheme plus "://albums", so it resolves only if some activity
        // handles that scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(ServiceManager2.getInstance().getCompConfig()
                        .getLocalString("scheme") + "://albums"));
        intent.putExtra("limit", limit);
        intent.putExtra("title", "选择图片");
        // The caller's result handler must check for request code 1001.
        context.startActivityForResult(intent, 1001);
    }

}
