/*
 * Dialog that, given a content view, centers its window and sets a fixed width and height, 160 by
 * 120 pixels by default.
 */
package com.baidu.cyvoto.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class FilletBgDialog extends Dialog {
    
    /**
     * Defaults used by the content-view constructor; window layout sizes are in pixels.
     */
    private static int defaultWidth = 160;
    private static int defaultHeight = 120;
    
    /**
     * Leaves content and window size to the caller.
     */
    public FilletBgDialog(Context context, int theme) {
        super(context, theme);
    }
    public FilletBgDialog(Context context, View contentView, int theme) {
        this(context, defaultWidth, defaultHeight,
                contentView, theme);
    }

    public FilletBgDialog(Context context, int width, int height,
            View uiContent, int theme) {
        super(context, theme);
        // Set the content before reading the window attributes. Gravity, width and height are
        // changed on the existing attributes.
        this.setContentView(uiContent);
        
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }
}
