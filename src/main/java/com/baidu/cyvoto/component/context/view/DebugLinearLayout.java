package com.baidu.cyvoto.component.context.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The panel of debug builds that shows and switches the web core over the page.
 */
public class DebugLinearLayout extends LinearLayout {

    public DebugLinearLayout(Context context) {
        super(context);
    }
}
