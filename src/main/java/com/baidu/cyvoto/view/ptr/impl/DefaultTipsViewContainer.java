/*
 * Produces the tip views shown by a tips container for loading, empty, error and custom states,
 * handing each type to a TipViewBuilder created on the first request. The context is held weakly,
 * so once it has been collected no tip view is produced. The server error and network error views
 * receive the event handler inherited from EventTipsViewContainer, so that handler must be set
 * before those views are built.
 */
package com.baidu.cyvoto.view.ptr.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;

import java.lang.ref.WeakReference;

/**
 * 提供默认实现的提示视图容器
 */
public class DefaultTipsViewContainer extends EventTipsViewContainer {

    private TipViewBuilder tipViewBuilder;
    private WeakReference<Context> contextRef;

    public DefaultTipsViewContainer(Context context) {
        // A weak reference keeps this container from holding the context alive; after it is
        // collected, getTipView returns null.
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * 获取提示视图
     *
     * @param tipViewType 要展示的视图类型
     * @param tipParam    视图参数
     * @param parentView  父视图
     * @return
     */
    @Override
    public View getTipView(TipsViewContainer.TipViewType tipViewType, TipViewBuilder.TipViewParam tipParam, ViewGroup parentView) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        if (tipViewBuilder == null) {
            // The builder is made once with the first call's parent and reused afterwards, even
            // when a later call passes a different parent.
            tipViewBuilder = new TipViewBuilder(context, parentView);
        }
        // A type with no case below leaves this null, and null is returned.
        View tipView = null;
        switch (tipViewType) {
            case LOADING:
                tipView = tipViewBuilder.buildLoading(null);
                break;
            case CUSTOM:
                tipView = tipViewBuilder.buildCustomTipView(tipParam);
                break;
            case EMPTY_FOR_DETAIL:
                tipView = tipViewBuilder.buildEmptyForDetail();
                break;
            case EMPTY_FOR_LIST:
                tipView = tipViewBuilder.buildEmptyForList();
                break;
            case EMPTY_FOR_CUSTOM_MSG:
                tipView = tipViewBuilder.buildEmptyForMessage(tipParam);
                break;
            case ERROR:
                // The handler is read when the view is built; replacing it later does not reach
                // views that were already built.
                tipView = tipViewBuilder.buildServerError(null, eventHandler);
                break;
            case NET_ERROR:
                tipView = tipViewBuilder.buildNetError(null, eventHandler);
                break;
            default:
                break;
        }

        return tipView;
    }

    /**
     * 处理释放提示视图
     *
     * @param tipView
     * @param tipViewType
     */
    @Override
    public void releaseTipView(View tipView, TipsViewContainer.TipViewType tipViewType) {
        // Without a builder no tip view was ever built here, so there is nothing to release.
        if (tipViewBuilder != null) {
            tipViewBuilder.releaseTipView(tipView, tipViewType);
        }
    }

    @Override
    public int size() {
        // Seven matches the number of types getTipView handles in its switch.
        return 7;
    }
}
