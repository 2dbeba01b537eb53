/*
 * Defines what a host screen gives a running component: the Activity and its title bar, tip view,
 * content container, fragment and dialogs, page loading, load and performance monitors, the web
 * view and activity launching. Components also use it to register and remove LifeCycleListener
 * instances, to swap the single ActivityResultListener, and to send async hybrid calls whose
 * results come back through Action.ResultCallback. LifeCycleAdapter gives empty defaults so a
 * listener overrides only the callbacks it needs.
 */
package com.baidu.cyvoto.component.context;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.view.DialogHelper;
import com.baidu.cyvoto.component.context.view.TipViewCallback;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.monitor.PageLoadMonitor;
import com.baidu.cyvoto.component.provider.statistics.PerformanceReport;
import com.baidu.cyvoto.component.provider.ui.InputBoxHost;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * 组件基础上下文，包含初始化组件所需要的功能
 */
public interface HostContext {

    /**
     * Interface fields are implicitly public, static and final, so every implementation shares
     * this one counter starting at 0. The reference cannot be reassigned, but its value changes
     * through the atomic methods.
     */
    static AtomicLong sequence = new AtomicLong(0);

    /**
     * 获取当前的activity，组件使用它显示一些Android 组件，例如对话框，显示组件的UI等
     *
     * @return Activity
     */
    Activity getActivityContext();

    /**
     * 获取承载组件的TitleView
     *
     * @return ActionBar2
     */
    ActionBar2 getTitleView();

    TipViewCallback getTipView();

    /**
     * 获取加载组件视图的容器
     *
     * @return View
     */
    View getContentView();

    /**
     * 获取承载组件的Fragment
     *
     * @return Fragment
     */
    Fragment getAttachedFragment();

    /**
     * 获取dialog视图
     *
     * @return DialogHelper
     */
    DialogHelper getDialogView();

    /**
     * 当前启动的组件
     *
     * @return Component
     */
    Component getComp();

    /**
     * 显示对话框
     *
     * @param style       对话框风格
     * @param title       对话框标题
     * @param message     对话框正文
     * @param inputDialog 输入回调
     */
    void showInputBox(int style, String title, String message, InputBoxHost.InputListener inputDialog);

    /**
     * 加载组件页面
     *
     * @param comp 页面地址
     */
    void loadPage(String comp);

    /**
     * 获取页面落地监控
     *
     * @return PageLoadMonitor
     */
    PageLoadMonitor getPageLandedMonitor();

    PerformanceReport getCompMonitor();

    /**
     * 组件页面加载成功后回调
     */
    void onCompPageLoaded();

    /**
     * 标记bnjs已准备就绪
     */
    void setBnjsReady();

    WebViewWrapper getWebView();

    void onHybridActionAsyncCall(String compId, JSONObject jsonObject, Action.ResultCallback resultCallback);

    String getCompPage();

    /**
     * 注册页面生命周期
     *
     * @param listener
     */
    void registerLifeCycleListener(LifeCycleListener listener);

    /**
     * 反注册页面生命周期
     *
     * @param listener
     */
    void removeLifeCycleListener(LifeCycleListener listener);

    /**
     * 替换onActivityResult监听器
     *
     * @param listener
     */
    void replaceOnActivityResultListener(ActivityResultListener listener);

    boolean checkLifecycle();

    /**
     * 后退
     * @param statbar
     * @param exitView
     */
    void back(boolean statbar, boolean exitView);

    /**
     * 页面生命周期回调的空实现
     */
    public static class LifeCycleAdapter implements LifeCycleListener {
        /**
         * Returning false tells the caller the back press was not handled, as LifeCycleListener
         * defines true to mean handled. Subclasses that consume back must override this.
         */
        @Override
        public boolean onBack() {
            return false;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onStateChange(int state) {
        }
    }

    void startActivityForResult(Intent intent, int requestCode);

    void startActivity(Intent intent);
}
