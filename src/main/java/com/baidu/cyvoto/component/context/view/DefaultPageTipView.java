package com.baidu.cyvoto.component.context.view;

import android.content.Context;

/**
 * A page's own cover while it loads or after it failed: the component container's TipView
 * (loading, error with a retry, hide by state), used by pages outside a component container.
 */
public class DefaultPageTipView extends TipView {

    public DefaultPageTipView(Context context) {
        super(context);
    }
}
