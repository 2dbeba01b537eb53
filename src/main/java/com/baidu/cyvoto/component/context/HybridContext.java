package com.baidu.cyvoto.component.context;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;

/**
 * HybridRuntime 上下文.
 */
public abstract class HybridContext extends ContextWrapper {

    /**
     * Set once in the constructor. This class has no setter for it.
     */
    private PageStatistics journalRecorder;

    public HybridContext(Context context, PageStatistics journalRecorder) {
        super(context);
        // A null recorder is replaced with a new PageStatistics. That is why getJournalRecorder
        // never returns null.
        this.journalRecorder = null != journalRecorder ? journalRecorder : new PageStatistics();
    }

    /**
     * get the current model journal recorder, never be null
     */
    public PageStatistics getJournalRecorder() {
        return journalRecorder;
    }

    /**
     * get the host windowContainer fragment
     *
     * @return windowContainer fragment
     */
    public abstract Fragment getFragment();

    /**
     * get the host windowContainer activity
     *
     * @return windowContainer activity
     */
    public abstract FragmentActivity getActivity();

    /**
     * get the host windowContainer view
     *
     * @return windowContainer view
     */
    public abstract View getView();

    /**
     * init the web hybrid runtime for the given component and page
     */
    public abstract ComponentDelegate initWebHybridRuntime(Component component, CompPage cardCompPage);

    /**
     * reloadRuntime current page
     */
    public abstract void reloadRuntime();

    /**
     * back
     */
    public abstract void back();

    /**
     * check component runtime lifecycle
     */
    public abstract boolean checkLifecycle();

}
