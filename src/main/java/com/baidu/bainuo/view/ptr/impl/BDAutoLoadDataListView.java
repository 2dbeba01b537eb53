/*
 * Wraps a list view with a tips-view adapter layer, tells observers when the adapter is swapped,
 * and forwards scroll events to a single outside listener. init installs one internal scroll
 * listener on the superclass. The overridden setOnScrollListener only stores the caller's
 * listener, so outside code never replaces that internal one. setAutoRefreshListAdapter wraps the
 * given adapter in a TipsViewAdapterWrapper before handing it to the superclass. Every tip-view
 * method here forwards to that wrapper, and does nothing or returns false or null when no adapter
 * is set. Registered observers hear of each swap before the new adapter is installed.
 */
package com.baidu.bainuo.view.ptr.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.bainuo.view.ptr.AdapterObserverListview;
import com.baidu.bainuo.view.ptr.AutoLoadDataListView;
import com.baidu.bainuo.view.ptr.AutoPauseLoadImageListView;
import com.baidu.bainuo.view.ptr.AutoRefreshListAdapter;
import com.baidu.bainuo.view.ptr.EasyHeaderFooterListView;
import com.baidu.bainuo.view.ptr.MultiClassListView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.cyvoto.view.ptr.TipsViewDisplayer;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * bdlist具有list autoload功能的list
 *
 */

public class BDAutoLoadDataListView extends MultiClassAutoLoadDataListView implements AdapterObserverListview,
        AutoLoadDataListView, AutoPauseLoadImageListView, EasyHeaderFooterListView, MultiClassListView, TipsViewDisplayer
{

    /**
     * Caller-supplied scroll listener; the internal listener from init forwards both callbacks to
     * it and skips them while it is null.
     */
    private OnScrollListener outerScrollListener;

    /**
     * Unwrapped adapter last given to setAutoRefreshListAdapter; setAdapter leaves this field
     * unchanged.
     */
    private ListAdapter adapter;

    /**
     * Created on first registration; while it is null there are no observers and
     * notifyAdapterChanged does nothing.
     */
    private List<AdapterObserver> adapterObservers;

    /**
     * Wrapper currently installed by setAutoRefreshListAdapter, or null after that adapter was
     * cleared; all tip-view calls route through it.
     */
    private TipsViewAdapterWrapper tipsViewAdapter;

    public BDAutoLoadDataListView(Context context)
    {
        super(context);
        init();
    }

    public BDAutoLoadDataListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // init runs after the superclass constructor, so this divider and height replace any the
        // superclass set.
        setDivider(getResources().getDrawable(R.drawable.common_list_divider));
        setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider_height));
        super.setOnScrollListener(new OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (outerScrollListener != null)
                {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

                if (outerScrollListener != null)
                {
                    outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

            }
        });
    }

    /**
     * 重写setOnScrollListener方法，只保存外部监听器，由内部设置的监听器转发滚动事件
     */
    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener)
    {
        this.outerScrollListener = onScrollListener;
    }

    public void setAutoRefreshListAdapter(AutoRefreshListAdapter<?> adapter)
    {
        // Identity check: passing the current adapter again does nothing, so observers are not
        // told of a non-change.
        if (adapter != this.adapter)
        {
            // Observers receive the raw adapters, never the wrappers, and hear of the change
            // before it takes effect.
            notifyAdapterChanged(this.adapter, adapter);
            this.adapter = adapter;
            TipsViewAdapterWrapper viewAdapter = null;
            // A null adapter clears both the wrapper and the list's adapter, after which the
            // tip-view methods become no-ops.
            if (this.adapter != null)
            {
                tipsViewAdapter = new TipsViewAdapterWrapper(adapter, this);
                viewAdapter = tipsViewAdapter;
            }
            tipsViewAdapter = viewAdapter;
            // Calls the superclass directly, bypassing this class's setAdapter override, so
            // observers are notified only once per swap.
            super.setAdapter(viewAdapter);

        }
    }

    public AutoRefreshListAdapter<?> getAutoRefreshListAdapter()
    {
        // The cast succeeds because the field is only assigned from setAutoRefreshListAdapter's
        // parameter; returns null when none is set.
        return (AutoRefreshListAdapter<?>) adapter;
    }

    public TipsViewAdapterWrapper getTipsViewAdapter()
    {
        return tipsViewAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // Notifies observers with the previous and new adapters before installing; unlike
        // setAutoRefreshListAdapter, no tips wrapper is created here.
        if (adapter != getAdapter())
        {
            notifyAdapterChanged(getAdapter(), adapter);
            super.setAdapter(adapter);
        }
    }

    @Override
    public void displayTipView(TipsViewContainer.TipViewType tipViewType, TipViewBuilder.TipViewParam param, boolean hidePulldownView)
    {
        if (tipsViewAdapter != null)
        {
            tipsViewAdapter.displayTipView(tipViewType, param, hidePulldownView);
        }
    }

    @Override
    public void hideTipView()
    {
        if (tipsViewAdapter != null)
        {
            tipsViewAdapter.hideTipView();
        }
    }

    @Override
    public void removeTipView()
    {
        if (tipsViewAdapter != null)
        {
            tipsViewAdapter.removeTipView();
        }
    }

    @Override
    public void setTipsViewContaniner(TipsViewContainer tipsViewContainer)
    {
        if (tipsViewAdapter != null)
        {
            tipsViewAdapter.setTipsViewContaniner(tipsViewContainer);
        }
    }

    @Override
    public void registerAdapterChangeObserver(AdapterObserver observer)
    {
        if (observer != null)
        {
            // Duplicates are allowed, so an observer registered twice is notified twice.
            if (adapterObservers == null)
            {
                adapterObservers = new ArrayList<AdapterObserver>();
            }
            adapterObservers.add(observer);
        }
    }

    @Override
    public void deleteAdapterChangeObserver(AdapterObserver observer)
    {
        if (observer != null && adapterObservers != null)
        {
            // ArrayList.remove drops one occurrence per call.
            adapterObservers.remove(observer);
        }
    }

    @Override
    public void notifyAdapterChanged(ListAdapter oldAdapter, ListAdapter newAdapter)
    {
        if (adapterObservers != null)
        {
            // Iterates the live list, so an observer that registers or deletes observers inside
            // onAdapterChanged makes this loop throw ConcurrentModificationException.
            for (AdapterObserver observer : adapterObservers)
            {
                observer.onAdapterChanged(oldAdapter, newAdapter);
            }
        }
    }

    @Override
    public boolean isTipsViewDisplayed()
    {
        return tipsViewAdapter!=null ? tipsViewAdapter.isTipsViewDisplayed() : false;
    }

    @Override
    public TipsViewContainer getTipsViewContainer()
    {
        return tipsViewAdapter!=null ? tipsViewAdapter.getTipsViewContainer() : null;
    }

}
