/*
 * Exposes the platform file-chooser parameters through FileChooserParams, each method returning
 * the wrapped object's value unchanged.
 */
package com.baidu.cyvoto.component.context.webcore.syscore;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebChromeClient;

import com.baidu.cyvoto.component.context.webcore.FileChooserParams;

/**
 * The wrapped platform type exists only from Lollipop on, so this wrapper may only be built there,
 * as onShowFileChooser does.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FileChooserParamsAdapter implements FileChooserParams {

    private WebChromeClient.FileChooserParams params;

    public FileChooserParamsAdapter (WebChromeClient.FileChooserParams params) {
        this.params = params;
    }

    @Override
    public String[] getAcceptTypes() {
        return params.getAcceptTypes();
    }

    @Override
    public boolean isCaptureEnabled() {
        return params.isCaptureEnabled();
    }

    @Override
    public Intent createIntent() {
        return params.createIntent();
    }
}
