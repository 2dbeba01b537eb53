/*
 * A HostContext whose only state is the set of lifecycle listeners and a destroyed flag, both
 * guarded by the list's monitor. Registration is refused once destroyed. onHostDestroy sets the
 * flag, copies and clears the list under the lock, and only then calls onDestroy on each copy
 * outside it. A listener may therefore call removeLifeCycleListener during onDestroy without
 * changing the list being iterated. Every other member returns null or does nothing, so callers
 * must accept null activities, views and components.
 */
package com.baidu.cyvoto.component.reactnative.module;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.ActivityResultListener;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.LifeCycleListener;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.view.DialogHelper;
import com.baidu.cyvoto.component.context.view.TipViewCallback;
import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.monitor.PageLoadMonitor;
import com.baidu.cyvoto.component.provider.statistics.PerformanceReport;
import com.baidu.cyvoto.component.provider.ui.InputBoxHost;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The host of a native module's own action calls (account, location), which come from no page: it
 * has no activity, view or page, keeps the lifecycle listeners that actions register (a watcher of
 * the account) and tells them onDestroy when the module goes (onHostDestroy).
 */
class MockHybridContainer implements HostContext {
    /**
     * Also serves as the lock for mDestroyed, so the flag and the list change together.
     */
    private final List<LifeCycleListener> mListeners = new ArrayList<LifeCycleListener>();
    /**
     * Set once by onHostDestroy and never reset.
     */
    private boolean mDestroyed;

    void onHostDestroy() {
        List<LifeCycleListener> listeners;
        synchronized (mListeners) {
            mDestroyed = true;
            // Copying under the lock lets the calls below run without holding it.
            listeners = new ArrayList<LifeCycleListener>(mListeners);
            mListeners.clear();
        }
        // Each listener registered before destruction gets exactly one onDestroy.
        for (LifeCycleListener listener : listeners) {
            listener.onDestroy();
        }
    }

    @Override
    public void registerLifeCycleListener(LifeCycleListener listener) {
        synchronized (mListeners) {
            // A listener that is already present, by equals, is not added twice. After destruction
            // the add is skipped silently, and that listener never gets onDestroy.
            if (!mDestroyed && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    @Override
    public void removeLifeCycleListener(LifeCycleListener listener) {
        synchronized (mListeners) {
            // Removes one equal entry, and does nothing if there is none.
            mListeners.remove(listener);
        }
    }

    @Override
    public boolean checkLifecycle() {
        // True until onHostDestroy runs, false from then on.
        synchronized (mListeners) {
            return !mDestroyed;
        }
    }

    @Override
    public Activity getActivityContext() {
        // There is no activity here; actions that need one receive null.
        return null;
    }

    @Override
    public ActionBar2 getTitleView() {
        return null;
    }

    @Override
    public TipViewCallback getTipView() {
        return null;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public Fragment getAttachedFragment() {
        return null;
    }

    @Override
    public DialogHelper getDialogView() {
        return null;
    }

    @Override
    public Component getComp() {
        return null;
    }

    @Override
    public void showInputBox(int style, String title, String message, InputBoxHost.InputListener inputDialog) {
    }

    @Override
    public void loadPage(String comp) {
    }

    @Override
    public PageLoadMonitor getPageLandedMonitor() {
        return null;
    }

    @Override
    public PerformanceReport getCompMonitor() {
        return null;
    }

    @Override
    public void onCompPageLoaded() {
    }

    @Override
    public void setBnjsReady() {
    }

    @Override
    public WebViewWrapper getWebView() {
        return null;
    }

    @Override
    public void onHybridActionAsyncCall(String compId, JSONObject jsonObject, Action.ResultCallback resultCallback) {
    }

    /**
     * Null here gives EventNotifyTask a null comp page.
     */
    @Override
    public String getCompPage() {
        return null;
    }

    /**
     * The listener is discarded, so no activity result ever reaches an action running on this
     * host.
     */
    @Override
    public void replaceOnActivityResultListener(ActivityResultListener listener) {
    }

    @Override
    public void back(boolean statbar, boolean exitView) {
    }

    /**
     * Nothing starts, and no exception is thrown either.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
    }

    /**
     * Nothing starts; an action that reports success after this call still reports it.
     */
    @Override
    public void startActivity(Intent intent) {
    }
}
