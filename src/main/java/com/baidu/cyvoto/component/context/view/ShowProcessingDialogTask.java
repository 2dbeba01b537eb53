package com.baidu.cyvoto.component.context.view;

import android.content.Context;

/**
 * The loading tip that covers a page until its content has rendered.
 */
public class ShowProcessingDialogTask extends TipView {
    public ShowProcessingDialogTask(Context context) {
        super(context);
    }

    public void startLoading() {
        showLoading();
    }
}
