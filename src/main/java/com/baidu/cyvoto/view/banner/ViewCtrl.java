package com.baidu.cyvoto.view.banner;

import android.os.Bundle;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * @param <EventHandler> 视图事件处理句柄
 */
public abstract class ViewCtrl<EventHandler extends ViewCtrl.ViewEventHandler> {

    /**
     * 作为交互事件的处理句柄父接口
     *
     */
    public interface ViewEventHandler {
        // interface for all Event handlers.
    }

    private boolean viewCreated = false;
    /**
     * Held weakly so this controller does not keep the handler alive; getViewEventHandler() may
     * return null.
     */
    private final WeakReference<EventHandler> handlerRef;

    protected ViewCtrl(View root, EventHandler eventHandler) {
        handlerRef = new WeakReference<EventHandler>(eventHandler);
        // This runs before subclass field initializers. Fields a subclass sets in onCreateView
        // must have no initializer, or the initializer overwrites them.
        onCreateView(root);
    }

    /**
     * @return the eventHandler
     */
    protected final EventHandler getViewEventHandler() {
        return handlerRef.get();
    }

    /**
     * 在构造时被调用，用于初始化视图
     * 
     * @param root
     */
    protected void onCreateView(View root) {
        // Overrides must call super so isViewCreated() reports true.
        this.viewCreated = true;
    }

    /**
     * 当视图被销毁的时候被调用，尽量在此处进行对象回收
     *
     */
    public void onDestroyView() {
        // Overrides must call super; BannerCtrl's page listener checks this flag.
        this.viewCreated = false;
    }

    /**
     * 当视图要从保存的数据中恢复现场之时被调用，将方法内容覆盖即是覆写重新恢复方式
     *
     * @param savedInstanceState
     */
    protected void restoreViewState(Bundle savedInstanceState) {
        // does nothing!
    }

    /**
     * 当视图需要将当前的数据保存到未来恢复时使用，将方法内容覆盖即是覆写现场保存方式
     *
     * @param outState
     */
    protected void saveViewState(Bundle outState) {
        // does nothing!
    }

    /**
     * 视图页面展现之后的回调，将方法内容覆盖即是覆写页面可见机制
     */
    protected void onResume() {
        // does nothing!
    }

    /**
     * 视图页面被覆盖之后的回调，将方法内容覆盖即是覆写页面不可见机制
     */
    protected void onPause() {
        // does nothing!
    }

    protected boolean isViewCreated() {
        return viewCreated;
    }

    /**
     * 当数据变化时进行响应
     *
     * @param event
     */
    public abstract void onViewDataChanged(final ViewDataChangeEvent<?> event);

}
