/*
 * File-chooser request read by FileChooserHandler: accept types, capture flag, picker intent.
 */
package com.baidu.cyvoto.component.context.webcore;

import android.content.Intent;

public interface FileChooserParams {

    public String[] getAcceptTypes();

    public boolean isCaptureEnabled();

    public Intent createIntent();

}
