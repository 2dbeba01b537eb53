/*
 * Presents the Sailor file-chooser parameters as FileChooserParams. Each getter delegates on
 * demand, so results reflect the wrapped SDK object at call time.
 */
package com.baidu.cyvoto.component.context.webcore.bdcore;

import android.content.Intent;

import com.baidu.cyvoto.component.context.webcore.FileChooserParams;
import com.baidu.webkit.sdk.WebChromeClient;

public class FileChooserParamsWrapper implements FileChooserParams {

    private WebChromeClient.FileChooserParams params;

    public FileChooserParamsWrapper(WebChromeClient.FileChooserParams params) {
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
        // Returns whatever intent the SDK builds from these parameters; this wrapper adds nothing
        // to it.
        return params.createIntent();
    }
}
