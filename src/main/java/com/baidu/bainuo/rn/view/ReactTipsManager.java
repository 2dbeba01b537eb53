package com.baidu.bainuo.rn.view;

import android.content.Context;

import com.baidu.cyvoto.component.context.view.TipView;
import com.facebook.react.uimanager.ViewManager;

/**
 * The native tips view (loading, error and empty tips of the component pages) that RN pages place
 * by the name "ReactTips".
 */
public class ReactTipsManager extends ViewManager<TipView> {
    @Override
    public String getName() {
        return "ReactTips";
    }

    @Override
    public TipView createViewInstance(Context context) {
        return new TipView(context);
    }
}
