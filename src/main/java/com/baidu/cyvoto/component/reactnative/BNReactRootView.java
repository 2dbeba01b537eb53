/*
 * Hosts a React Native app in a view that also keeps a reference to the hybrid container it
 * belongs to, which native modules read back through getHybridContainer. Every add and remove
 * override reads the child count before and after the framework call and passes both counts to
 * notifyChildCountChanged, along with a listener list that callers manage. Both start methods
 * first check whether the instance manager's native bridge has been torn down and, if so, reset
 * the manager before the superclass starts the application.
 */
package com.baidu.cyvoto.component.reactnative;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.bainuo.component.context.view.BaseRNHybridContainerView;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.cyvoto.dcps.rn.MultiBundleReactRootView;
import com.cyvoto.dcps.rn.bridge.MultiJSBundleLoader;
import com.facebook.react.LifecycleState;
import com.facebook.react.ReactInstanceManager;

import java.util.ArrayList;
import java.util.List;

public class BNReactRootView extends MultiBundleReactRootView {

    public final static String TAG = "_BNReactRootView";

    /**
     * Set once in each constructor and never changed; it is what
     * ComponentJavaModule.resolveHybridContainer gets back when a module call comes from this root
     * view.
     */
    private final BaseRNHybridContainerView mHybridContainerView;

    public BNReactRootView(Context context, AttributeSet attrs, BaseRNHybridContainerView hybridContainerView) {
        super(context, attrs);
        mHybridContainerView = hybridContainerView;
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public BNReactRootView(Context context, AttributeSet attrs, int defStyle, BaseRNHybridContainerView hybridContainerView) {
        super(context, attrs, defStyle);
        mHybridContainerView = hybridContainerView;
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public BNReactRootView(Context context,BaseRNHybridContainerView hybridContainerView) {
        super(context);
        mHybridContainerView = hybridContainerView;
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    /**
     * Registered child-count listeners in the order they were added; duplicates are kept out by
     * addChildCountListener.
     */
    private final List<ChildCountListener> listeners = new ArrayList<>();

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The count is read before and after the superclass call, so adding to a view with 2
        // children passes (2, 3). The other ViewGroup addView overloads delegate to this
        // three-argument form, so they are covered too.
        final int oldCount = getChildCount();
        super.addView(child, index, params);
        final int newCount = getChildCount();
        notifyChildCountChanged(oldCount, newCount);
    }

    @Override
    public void removeView(View view) {
        final int oldCount = getChildCount();
        super.removeView(view);
        final int newCount = getChildCount();
        notifyChildCountChanged(oldCount, newCount);
    }

    @Override
    public void removeViewInLayout(View view) {
        final int oldCount = getChildCount();
        super.removeViewInLayout(view);
        final int newCount = getChildCount();
        notifyChildCountChanged(oldCount, newCount);
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        final int oldCount = getChildCount();
        super.removeViewsInLayout(start, count);
        final int newCount = getChildCount();
        notifyChildCountChanged(oldCount, newCount);
    }

    @Override
    public void removeViewAt(int index) {
        final int oldCount = getChildCount();
        super.removeViewAt(index);
        final int newCount = getChildCount();
        notifyChildCountChanged(oldCount, newCount);
    }

    @Override
    public void removeViews(int start, int count) {
        final int oldCount = getChildCount();
        super.removeViews(start, count);
        final int newCount = getChildCount();
        notifyChildCountChanged(oldCount, newCount);
    }

    @Override
    public void removeAllViews() {
        final int oldCount = getChildCount();
        // Clearing a view that already has no children still notifies, with (0, 0).
        super.removeAllViews();
        final int newCount = getChildCount();
        notifyChildCountChanged(oldCount, newCount);
    }

    @Override
    public void removeAllViewsInLayout() {
        final int oldCount = getChildCount();
        super.removeAllViewsInLayout();
        final int newCount = getChildCount();
        notifyChildCountChanged(oldCount, newCount);
    }

    /**
     * The contains check uses equals, so adding an equal listener a second time leaves the list
     * unchanged.
     */
    public void addChildCountListener(ChildCountListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChildCountListener(ChildCountListener listener) {
        // Removing a listener that was never added is a no-op.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void clearChildCountListener() {
        listeners.clear();
    }

    private void notifyChildCountChanged(int oldCount, int newCount) {
        if (!listeners.isEmpty()) {
            // ChildCountListener declares no callback, so nothing is dispatched
            for (ChildCountListener listener : listeners) {
            }
        }
    }

    public interface ChildCountListener {
    }


    /**
     * Returns the container passed to the constructor, typed as HostContext; it is null if the
     * constructor was given null.
     */
    public HostContext getHybridContainer() {
        return mHybridContainerView;
    }

    @Override
    public void startMultiBundleReactApplication(ReactInstanceManager reactInstanceManager, String bundleName, @Nullable Bundle bundle, String businessBundle, String moduleName, MultiJSBundleLoader.BusinessBundleLoadListener businessBundleLoadListener) {
        // A manager whose catalyst instance is destroyed is reset before use, so the superclass
        // never starts on a dead bridge.
        if (!isContextAlive(reactInstanceManager)) {
            resetInstanceManager(reactInstanceManager);
        }
        super.startMultiBundleReactApplication(reactInstanceManager, bundleName, bundle, businessBundle, moduleName, businessBundleLoadListener);
    }

    @Override
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
        if (!isContextAlive(reactInstanceManager)) {
            resetInstanceManager(reactInstanceManager);
        }
        super.startReactApplication(reactInstanceManager, moduleName);
    }

    /**
     * Does nothing for a null manager or one with no current context. Otherwise it records the
     * current activity and whether the lifecycle was RESUMED before destroy() discards them. It
     * then resumes the manager with that activity and this view's container, so a page that was in
     * the foreground stays resumed.
     */
    private void resetInstanceManager(ReactInstanceManager reactInstanceManager) {
        if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null) {
            Activity currentActivity = reactInstanceManager.getCurrentReactContext().getCurrentActivity();
            boolean needsOnHostResume = reactInstanceManager.getLifecycleState() == LifecycleState.RESUMED;
            reactInstanceManager.destroy();
            if (currentActivity != null && needsOnHostResume) {
                reactInstanceManager.onHostResume(currentActivity,mHybridContainerView);
            }
        }
    }
    /**
     * Returns false only for a null manager or a destroyed catalyst instance. A missing context or
     * missing catalyst instance counts as alive, because there is nothing to tear down yet.
     */
    private boolean isContextAlive(ReactInstanceManager reactInstanceManager) {
        if (reactInstanceManager == null) {
            return false;
        } else if (reactInstanceManager.getCurrentReactContext() == null) {
            return true;
        } else if (reactInstanceManager.getCurrentReactContext().getCatalystInstance() == null) {
            return true;
        } else {
            return !reactInstanceManager.getCurrentReactContext().getCatalystInstance().isDestroyed();
        }
    }
}
