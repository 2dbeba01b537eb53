/*
 * Pull-to-refresh container around an auto-loading list that can swap the list for a tip view, and
 * that changes the pull-down prompt while the list is loading more. onPullDown and onBackToReady
 * cooperate through three saved-text fields. The first pull during a load saves the provider's
 * texts and shows one shared prompt, and returning to ready restores them shortly afterwards.
 * displayTipView, hideTipView and removeTipView share tipView and tipsViewContainer: a shown tip
 * hides the inner list, and releasing it shows the list and the pull-down view again. The
 * AutoLoadDataListView methods all delegate to the refreshable view behind null guards.
 */
package com.baidu.bainuo.view.ptr.impl;

import com.baidu.cyvoto.view.ptr.impl.DefaultTipsViewContainer;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.bainuo.view.ptr.AutoLoadDataListView;
import com.baidu.bainuo.view.ptr.AutoPauseLoadImageListView;
import com.baidu.cyvoto.view.ptr.PulldownViewProvider;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.cyvoto.view.ptr.TipsViewDisplayer;
import com.alvatix.R;

public class BDPullToRefreshListView extends PullToRefreshAutoLoadingListView implements AutoLoadDataListView,
        AutoPauseLoadImageListView, TipsViewDisplayer
{
    /**
     * Stored in init; used for the prompt string and for the lazily created default tips
     * container.
     */
    Context mContext;

    public BDPullToRefreshListView(Context context)
    {
        super(context);
        init(context);
    }

    public BDPullToRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    /**
     * Source of tip views; created on the first displayTipView call if none was set.
     */
    private TipsViewContainer tipsViewContainer;

    /**
     * Tip view attached as a child; hideTipView only makes it GONE and keeps it here, and only
     * removeTipView clears it.
     */
    private View tipView;

    /**
     * Type of the last displayTipView request; passed back to the container when a view is
     * released.
     */
    private TipsViewContainer.TipViewType tipViewType;

    private void init(Context context)
    {
        mContext = context;
    }

    /**
     * Pull-down provider texts saved during a pull that happens while loading; an empty
     * savedStateTextPullDown means nothing is saved.
     */
    private String savedStateTextPullDown, savedStateTextRefreshing, savedStateTextRelease;

    @Override
    protected void onPullDown()
    {

        // The alternative prompt is used only while the inner list is loading more; otherwise the
        // provider texts stay as they are.
        if (getRefreshableView().isLoading())
        {
            PulldownViewProvider pdvp = getPulldownViewProvider();
            // Texts are saved only once per cycle, so a second onPullDown during the same load
            // does not overwrite the originals with the prompt already set below.
            if (TextUtils.isEmpty(savedStateTextPullDown))
            {
                savedStateTextPullDown = pdvp.getStateTextPullDown();
                savedStateTextRefreshing = pdvp.getStateTextRefreshing();
                savedStateTextRelease = pdvp.getStateTextRelease();
            }

            // The same string goes into all three states, so the pull-down shows one message at
            // every stage of the pull.
            String str = mContext.getString(R.string.ptr_promot_refresh_when_auto_loaddata);
            pdvp.setStateTextPullDown(str);
            pdvp.setStateTextRefreshing(str);
            pdvp.setStateTextRelease(str);
        }
        super.onPullDown();
    }

    @Override
    protected void onBackToReady()
    {
        // There is nothing to restore unless an earlier onPullDown saved texts.
        if (!TextUtils.isEmpty(savedStateTextPullDown))
        {
            // Restoration is posted 200 ms later on the main thread rather than applied at once,
            // so super.onBackToReady below runs first.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Checked again inside the runnable because several posts can be pending; the
                    // first to run restores and clears the fields, and the rest do nothing.
                    if (!TextUtils.isEmpty(savedStateTextPullDown))
                    {
                        PulldownViewProvider pdvp = getPulldownViewProvider();
                        pdvp.setStateTextPullDown(savedStateTextPullDown);
                        pdvp.setStateTextRefreshing(savedStateTextRefreshing);
                        pdvp.setStateTextRelease(savedStateTextRelease);
                        // Clearing the fields lets the next pull during a load save fresh texts.
                        savedStateTextPullDown = null;
                        savedStateTextRefreshing = null;
                        savedStateTextRelease = null;
                    }
                }
            }, 200L);
        }
        super.onBackToReady();
    }

    @Override
    public boolean isTipsViewDisplayed()
    {
        return tipView != null && tipView.getVisibility()==View.VISIBLE;
    }

    @Override
    public TipsViewContainer getTipsViewContainer() {
        return tipsViewContainer;
    }

    @Override
    public void setTipsViewContaniner(TipsViewContainer tipsViewContainer)
    {
        if (tipsViewContainer != this.tipsViewContainer)
        {
            // Removal happens before the field is replaced, so the current tip is released through
            // the old container that produced it.
            removeTipView();
        }
        this.tipsViewContainer = tipsViewContainer;
    }

    @Override
    public void displayTipView(TipsViewContainer.TipViewType tipViewType, TipViewBuilder.TipViewParam param, boolean hidePulldownView)
    {
        if (tipsViewContainer == null)
        {
            tipsViewContainer = new DefaultTipsViewContainer(mContext);
        }
        this.tipViewType = tipViewType;
        // The container may return the current view again; a null result leaves the display
        // unchanged apart from tipViewType.
        View tipsView = tipsViewContainer.getTipView(tipViewType, param, this);
        if (tipsView != null)
        {
            // A different view replaces the current one: the old one is released and detached, and
            // the new one is added only if it has no parent yet.
            if (tipsView != tipView)
            {
                removeTipView();
                if (tipsView.getParent() == null)
                {
                    addView(tipsView);
                }
                tipView = tipsView;
            }
            // Showing the tip hides the inner list; the pull-down view is hidden as well only when
            // requested.
            tipsView.setVisibility(View.VISIBLE);
            hideRefreshableView();
            if (hidePulldownView)
                hidePulldownView();
        }

    }

    @Override
    public void hideTipView()
    {
        if (tipView != null)
        {
            // The view stays a child and stays in tipView, so a later displayTipView that gets the
            // same view back just makes it visible again.
            tipsViewContainer.releaseTipView(tipView, tipViewType);
            tipView.setVisibility(View.GONE);
            showRefreshableView();
        }
    }

    @Override
    public void removeTipView()
    {
        if (tipView != null)
        {
            // Unlike hideTipView, this detaches the view and forgets it, so the next display adds
            // whatever view the container returns.
            tipsViewContainer.releaseTipView(tipView, tipViewType);
            removeView(tipView);
            tipView = null;
            showRefreshableView();
        }
    }

    public void hidePulldownView()
    {
        if (getPulldownView() != null)
            getPulldownView().setVisibility(View.GONE);
    }

    public void showPulldownView()
    {
        if (getPulldownView() != null)
            getPulldownView().setVisibility(View.VISIBLE);
    }

    private void hideRefreshableView()
    {
        getRefreshableView().setVisibility(View.GONE);
    }

    private void showRefreshableView()
    {
        // Also makes the pull-down view visible again, undoing a hidePulldownView from
        // displayTipView.
        getRefreshableView().setVisibility(View.VISIBLE);
        if (getPulldownView() != null)
            getPulldownView().setVisibility(View.VISIBLE);
    }

    @Override
    protected void pullRefreshView(int moveDistance)
    {
        // While a tip is visible, its layout params are pinned to its current measured pixel size
        // before the pull moves content, so layouts during the pull use these fixed dimensions.
        if (tipView != null && tipView.isShown())
        {
            tipView.getLayoutParams().width = tipView.getMeasuredWidth();
            tipView.getLayoutParams().height = tipView.getMeasuredHeight();
        }
        super.pullRefreshView(moveDistance);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener)
    {
        // Goes to the inner list rather than this container, so scroll events come from the list
        // itself.
        getRefreshableView().setOnScrollListener(onScrollListener);
    }

    @Override
    public int getTotalDataCount()
    {
        // Returns -1 when there is no inner list; the getters below return false or null in the
        // same case.
        return getRefreshableView() != null ? getRefreshableView().getTotalDataCount() : -1;
    }

    @Override
    public void setTotalDataCount(int totalCount)
    {
        if (getRefreshableView() != null)
        {
            getRefreshableView().setTotalDataCount(totalCount);
        }
    }

    @Override
    public void setBaseDataCount(int baseCount)
    {
        if (getRefreshableView() != null)
        {
            getRefreshableView().setBaseDataCount(baseCount);
        }
    }

    @Override
    public void setPreloadFactor(int preloadFactor)
    {
        if (getRefreshableView() != null)
        {
            getRefreshableView().setPreloadFactor(preloadFactor);
        }
    }

    @Override
    public void performLoadingMore()
    {
        if (getRefreshableView() != null)
        {
            getRefreshableView().performLoadingMore();
        }
    }

    @Override
    public void stopLoading()
    {
        if (getRefreshableView() != null)
        {
            getRefreshableView().stopLoading();
        }
    }

    @Override
    public void setLoadingEnabled(boolean loadingEnabled)
    {
        if (getRefreshableView() != null)
        {
            getRefreshableView().setLoadingEnabled(loadingEnabled);
        }
    }

    @Override
    public boolean isLoading()
    {
        return getRefreshableView() != null ? getRefreshableView().isLoading() : false;
    }

    @Override
    public void setLoadingMode(AutoLoadDataListView.Mode autoLoadMode)
    {
        if (getRefreshableView() != null)
        {
            getRefreshableView().setLoadingMode(autoLoadMode);
        }

    }

    @Override
    public void setUnLoadingStr(String str)
    {
        if (getRefreshableView() != null)
        {
            getRefreshableView().setUnLoadingStr(str);
        }
    }

    @Override
    public void setLoadingStr(String str)
    {
        if (getRefreshableView() != null)
        {
            getRefreshableView().setLoadingStr(str);
        }

    }

    @Override
    public void setOnLoadMoreListener(AutoLoadDataListView.OnLoadMoreListener onLoadMoreListener)
    {
        if (getRefreshableView() != null)
        {
            getRefreshableView().setOnLoadMoreListener(onLoadMoreListener);
        }
    }

    @Override
    public AutoLoadDataListView.Mode getLoadingMode()
    {
        return getRefreshableView() != null ? getRefreshableView().getLoadingMode() : null;
    }

    @Override
    public boolean isLoadingEnabled()
    {
        return getRefreshableView() != null ? getRefreshableView().isLoadingEnabled() : false;
    }
}
