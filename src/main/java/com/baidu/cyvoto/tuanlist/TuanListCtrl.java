/*
 * Pull-to-refresh list controller that lives inside a TuanListContainerCtrl. It feeds scroll and
 * refresh exposure data to the parent's shared statistics. It takes filter selections through
 * applySelection, which stores them in the model and forces a refresh. Its TuanListModelEvents are
 * sent up to the parent instead of being handled here.
 */
package com.baidu.cyvoto.tuanlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.tuanlist.filter.FilterItem;
import com.baidu.cyvoto.tuanlist.filter.FilterSelection;
import com.baidu.cyvoto.view.ptr.PullToRefresh;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;

import java.util.Map;

public abstract class TuanListCtrl<M extends TuanListModel, V extends TuanListPageView<M>> extends
        PTRListPageCtrl<M, V> {

    @Override
    protected void onListViewCreated(View listView, Bundle savedInstanceState) {
        // The listeners are wired before super runs, and only when the parent fragment is a
        // container. Each refresh submits and clears the exposure data, so counting starts over.
        final TuanListContainerCtrl<?, ?> containerCtrl = getParentContainerCtrl();
        if (null != containerCtrl) {
            getPTRCtrl().getRefreshView().getRefreshableView()
                    .setOnScrollListener(containerCtrl.getExposureStatistics().getOnScrollListener());
            getPTRCtrl().addOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh(final PullToRefresh<?> refreshView, final PullToRefreshView.RefreshType type) {
                    containerCtrl.getExposureStatistics().submit();
                    containerCtrl.getExposureStatistics().reset();
                }
            });
        }
        super.onListViewCreated(listView, savedInstanceState);
    }

    @Override
    public void onStop() {
        if (getPageView() != null) {
            // View state is saved into the model's extras before stopping; exposure data is
            // submitted but not reset.
            getPageView().saveViewState(getModel().getExtras());
        }
        TuanListContainerCtrl<?, ?> containerCtrl = getParentContainerCtrl();
        if (null != containerCtrl) {
            containerCtrl.getExposureStatistics().submit();
        }
        super.onStop();
    }

    @Override
    protected void onViewDestroyed() {
        super.onViewDestroyed();
        // The model is converted only after the base class has torn down the view.
        getModel().convertToRestoredModel();
    }

    protected TuanListContainerCtrl<?, ?> getParentContainerCtrl() {
        Fragment f = super.getParentFragment();
        // isInstance is false for null, so a controller without a parent fragment also gets null.
        if (!TuanListContainerCtrl.class.isInstance(f)) {
            return null;
        }
        return (TuanListContainerCtrl<?, ?>) f;
    }

    void applySelection(FilterSelection selection) {
        if (getModel() != null) {
            getModel().setFilterSelection(selection);
        }
        // The refresh runs even when there is no model to store the selection in.
        refreshList();
    }

    protected void applyExtras(Map<String, Object> extras) {

    }

    protected void refreshList() {
        getPTRCtrl().forceRefresh();
    }

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        if (TuanListLoadFinishEvent.class.isInstance(event)) {
            // Marks the content as displayed; the parent's isContentDisplayed reads this through
            // the child.
            setContentDisplayed(true);
        }
        // TuanListModelEvents skip super and reach only the parent; with no parent they are
        // dropped.
        if (TuanListModelEvent.class.isInstance(event)) {
            TuanListContainerCtrl<?, ?> containerCtrl = getParentContainerCtrl();
            if (null != containerCtrl) {
                containerCtrl.onDataChanged(event);
            }
        } else {
            super.onDataChanged(event);
        }
    }

    protected void onFilterChanged(FilterType filterType, FilterItem... selectedFilter) {

    }

    public boolean supportsFilter() {
        return true;
    }
}
