/*
 * Holds a controller's root view, a weakly referenced owner activity and a model, and defines the
 * update cycle that subclasses fill in. Construction rejects a null owner or root view and then
 * runs initView. Each setModel call then runs onModelSet, reports emptiness to the state listener
 * and calls updateView.
 */
package com.baidu.cyvoto.tuandetail.controller;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Base class for view controllers bound to an owner activity and a root view.
 *
 * @param <Model>
 */
public abstract class ViewControllerBase<Model> {

    private final View rootView;
    /**
     * Weak, so the controller does not keep the activity reachable; getOwner returns null once the
     * activity is collected.
     */
    private final WeakReference<Activity> ownerRef;
    private Model model;

    protected EmptyStateListener stateListener;
    protected ActionListener statisticsListener;

    public ViewControllerBase(Activity owner, View rootView) {
        if (owner == null) {
            throw new IllegalArgumentException("owner is null");
        }

        if (rootView == null) {
            throw new IllegalArgumentException("root view is null");
        }
        this.ownerRef = new WeakReference<Activity>(owner);
        this.rootView = rootView;
        // Called from the constructor, before any subclass field initializer or constructor body
        // runs, so initView sees those fields at their defaults.
        initView();
    }

    public final void setModel(Model model) {
        this.model = model;
        onModelSet();
        if (stateListener != null) {
            // A null model counts as empty, and updateView still runs afterwards.
            boolean isEmpty = model == null;
            stateListener.setEmpty(isEmpty);
        }
        updateView();
    }

    protected void onModelSet() {
    }

    protected final Model getModel() {
        return model;
    }

    protected final Activity getOwner() {
        return ownerRef.get();
    }

    protected final View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public final View getRootView() {
        return rootView;
    }

    public final void setVisibility(int visible) {
        rootView.setVisibility(visible);
    }

    protected abstract void initView();

    protected abstract void updateView();

    public void setStateListener(EmptyStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setOnStatisticsListener(ActionListener listener) {
        statisticsListener = listener;
    }
}
