/*
 * Base controller for pull-to-refresh list pages. When the view is created it requires the page
 * view's PTR list, an adapter on that list (which the initAdapterForAutoRefreshListView hook may
 * supply) and the model controller. It then builds an AutoRefreshListViewMediator from the list,
 * the model controller's PTR command and the adapter. PTR data events from the model go to that
 * command's callbacks, and all other events go to the superclass. Each resume asks the mediator to
 * resume its command, so onViewCreated must have built the mediator before the first resume.
 */
package com.baidu.cyvoto.app;

import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.view.ptr.impl.AutoRefreshListViewMediator;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;

/**
 * Basic class for PTR list page ctrl
 * 
 * @param <M>
 * @param <V>
 */
public abstract class PTRListPageCtrl<M extends PTRListPageModel, V extends PTRListPageView<M>> extends
        DefaultPageCtrl<M, V> {

    protected AutoRefreshListViewMediator mediator;

    /**
     * MVC中V的初始化逻辑：检查 PTR 列表、adapter 与 model ctrl 已初始化，
     * 然后创建 {@link AutoRefreshListViewMediator} 并回调 onListViewCreated()。
     * 
     * @param view
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // An invalid page navigates back without building the mediator; onResume makes the same
        // check so that getPTRCtrl is not reached in this state.
        if (isInvalid()) {
            back();
            return;
        } else {
            BDPullToRefreshListView pullToRefreshListView = getPageView().getPTRListView();
            if (pullToRefreshListView == null) {
                throw new IllegalStateException(
                        "Illegal state! BDPullToRefreshListView be init before call onViewCreated(), please check it!");
            } else if (((BDAutoLoadDataListView) pullToRefreshListView.getRefreshableView())
                    .getAutoRefreshListAdapter() == null) {
                // The hook runs only when no adapter is set yet, and it must attach one, or the
                // next check throws.
                initAdapterForAutoRefreshListView(pullToRefreshListView);
            }

            if (((BDAutoLoadDataListView) pullToRefreshListView.getRefreshableView())
                    .getAutoRefreshListAdapter() == null) {
                throw new IllegalStateException(
                        "Illegal state! AutoRefreshListAdapter be init before call onViewCreated(), please check it!");
            }

            if (getModelCtrl() == null) {
                throw new IllegalStateException(
                        "Illegal state! PTRListModelController returns by getModelCtrl() "
                                + "must be init before call onViewCreated(), please check it!");
            }
            // The mediator ties the list, the adapter and the PTR command of the model controller
            // together; getPTRCtrl hands it out from this point on.
            mediator = new AutoRefreshListViewMediator(this, pullToRefreshListView, getModelCtrl().getPTRCommand(),
                    ((BDAutoLoadDataListView) pullToRefreshListView.getRefreshableView()).getAutoRefreshListAdapter());
            onListViewCreated(pullToRefreshListView, savedInstanceState);
        }
    }

    protected void onListViewCreated(View view, Bundle savedInstanceState) {

    }

    protected void initAdapterForAutoRefreshListView(BDPullToRefreshListView listview) {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final PTRListPageModel.PTRListModelController<M> getModelCtrl() {
        // The cast holds only when the subclass's createModelCtrl returns a
        // PTRListModelController; any other type fails here with ClassCastException.
        return (PTRListPageModel.PTRListModelController<M>) super.getModelCtrl();
    }

    protected final AutoRefreshListViewMediator getPTRCtrl() {
        if (mediator == null) {
            throw new IllegalStateException(
                    "Illegal state! AutoRefreshListViewMediator is null, please call getPTRCtrl() after onViewCreate()!");
        }
        return mediator;
    }

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent e) {
        if (PTRListPageModel.PTRModelChangeEvent.class.isInstance(e)) {
            PTRListPageModel.PTRModelChangeEvent ptre = (PTRListPageModel.PTRModelChangeEvent) e;
            // A null commandResult marks a failure, and its exception may itself be null, as for
            // the server errors sent by AutoCallbackErrorRequestHandler.
            if (ptre.commandResult == null) {
                getModelCtrl().getPTRCommand().callback(ptre.exception);
            } else {
                getModelCtrl().getPTRCommand().callback(ptre.commandResult);
            }
        } else {
            super.onDataChanged(e);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        if (isInvalid()) {
            back();
        } else {
            // Relies on the mediator built in onViewCreated; without it getPTRCtrl throws
            // IllegalStateException.
            getPTRCtrl().resumeCmd();
        }
    }

    public void scrollToTop() {
        getPageView().scrollToTop();
    }
}
