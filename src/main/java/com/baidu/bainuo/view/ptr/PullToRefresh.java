/*
 * Contract for a pull-to-refresh view: enable refreshing, start a refresh smoothly or at once with
 * a refresh type, query or stop it, and expose the pull-down view.
 */
package com.baidu.bainuo.view.ptr;

import android.view.View;

public interface PullToRefresh<T> {
    public void setRefreshEnabled(boolean enabled);

    public boolean performRefresh(boolean smooth, PullToRefreshView.RefreshType type);

    public boolean isRefreshing();

    public void displayRefreshView();

    public void stopRefresh();

    public View getPulldownView();
}
