/*
 * Pull-to-refresh list that adds a tip-view layer and forwards the load-more interface to its
 * inner PinHeadListView. If the inner list is loading more data when a pull-down starts, the three
 * pulldown state texts are swapped for one prompt string and the originals are saved. When the
 * view returns to ready, the originals are restored after a 200 ms delay. A tip view comes from a
 * TipsViewContainer, and a default container is created on first display if none was set. The tip
 * view is added as a child and hides the list until it is hidden or removed.
 */
package com.baidu.cyvoto.city;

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
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.cyvoto.view.ptr.impl.DefaultTipsViewContainer;
import com.alvatix.R;

public class PinBDPullToRefreshListView extends PinLoadingListView implements AutoLoadDataListView, AutoPauseLoadImageListView, TipsViewDisplayer {
    /**
     * Original pulldown texts saved while the loading prompt is shown. A non-empty
     * savedPullDownText marks that a restore is pending.
     */
    private String savedPullDownText;
    private String savedRefreshingText;
    private String savedReleaseText;
    private View tipView;
    Context mContext;
    /**
     * Type of the current tip view, handed back to the container when the view is released.
     */
    private TipsViewContainer.TipViewType tipViewType;

    private TipsViewContainer tipsViewContainer;

    public PinBDPullToRefreshListView(Context context) {
        super(context);
        init(context);
    }


    public PinBDPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context ctx) {
        this.mContext = ctx;
    }

    @Override
    protected void onPullDown() {
        // Texts are saved only if none are saved yet; otherwise a second pull during the same load
        // would save the prompt over the originals.
        if (((BDAutoLoadDataListView) getRefreshableView()).isLoading()) {
            PulldownViewProvider provider = getPulldownViewProvider();
            if (TextUtils.isEmpty(savedPullDownText)) {
                savedPullDownText = provider.getStateTextPullDown();
                savedRefreshingText = provider.getStateTextRefreshing();
                savedReleaseText = provider.getStateTextRelease();
            }
            String promotStr = mContext.getString(R.string.ptr_promot_refresh_when_auto_loaddata);
            provider.setStateTextPullDown(promotStr);
            provider.setStateTextRefreshing(promotStr);
            provider.setStateTextRelease(promotStr);
        }
        super.onPullDown();
    }

    @Override
    protected void onBackToReady() {
        // The restore is posted to the main looper 200 ms later. The check is repeated inside the
        // runnable because an earlier posted runnable may already have restored and cleared the
        // texts. Clearing them lets the next load save afresh.
        if (!TextUtils.isEmpty(savedPullDownText)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!TextUtils.isEmpty(savedPullDownText)) {
                        PulldownViewProvider provider = getPulldownViewProvider();
                        provider.setStateTextPullDown(savedPullDownText);
                        provider.setStateTextRefreshing(savedRefreshingText);
                        provider.setStateTextRelease(savedReleaseText);
                        savedPullDownText = null;
                        savedRefreshingText = null;
                        savedReleaseText = null;
                    }

                }

            }, 200);

        }
        super.onBackToReady();
    }

    @Override
    public void setTipsViewContaniner(TipsViewContainer contaniner) {
        // A different container first releases and detaches the current tip view, which came from
        // the old container.
        if (contaniner != tipsViewContainer) {
            removeTipView();
        }
        tipsViewContainer = contaniner;
    }

    @Override
    public void displayTipView(TipsViewContainer.TipViewType type, TipViewBuilder.TipViewParam param, boolean stopLoading) {
        if (tipsViewContainer == null) {
            tipsViewContainer = new DefaultTipsViewContainer(mContext);
        }
        tipViewType = type;
        // The container may return the view it returned last time; then it is only made visible
        // again. A new view replaces the old one and is added as a child only if it has no parent
        // yet.
        View tipView = tipsViewContainer.getTipView(type, param, this);
        if (tipView != null) {
            if (tipView != this.tipView) {
                removeTipView();
                if (tipView.getParent() == null) {
                    addView(tipView);
                }
                this.tipView = tipView;
            }
            tipView.setVisibility(VISIBLE);
            // A shown tip hides the inner list, and with stopLoading the pulldown view too;
            // showListView brings both back.
            hideListView();
            if (stopLoading) {
                hidePulldownView();
            }
        }
    }

    @Override
    public void hideTipView() {
        // Unlike removeTipView, this keeps the view attached and referenced. It only releases the
        // view to the container and hides it, so isTipsViewDisplayed becomes false.
        if (tipView != null) {
            tipsViewContainer.releaseTipView(tipView, tipViewType);
            tipView.setVisibility(GONE);
            showListView();
        }
    }

    void hidePulldownView() {
        if (getPulldownView() != null) {
            getPulldownView().setVisibility(GONE);

        }
    }


    private void hideListView() {
        ((PinHeadListView) getRefreshableView()).setVisibility(GONE);
    }

    private void showListView() {
        ((PinHeadListView) getRefreshableView()).setVisibility(VISIBLE);
        if (getPulldownView() != null) {
            getPulldownView().setVisibility(VISIBLE);
        }
    }

    @Override
    public void removeTipView() {
        if (tipView != null) {
            tipsViewContainer.releaseTipView(tipView, tipViewType);
            removeView(tipView);
            tipView = null;
            showListView();
        }
    }


    @Override
    protected void pullRefreshView(int delta) {
        // Copies the measured size into the layout params, so the tip keeps fixed pixel dimensions
        // from then on instead of its earlier size rules.
        if (tipView != null && tipView.isShown()) { // fix the tip view's size while pulling
            tipView.getLayoutParams().width = tipView.getMeasuredWidth();
            tipView.getLayoutParams().height = tipView.getMeasuredHeight();
        }
        super.pullRefreshView(delta);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        ((PinHeadListView) getRefreshableView()).setOnScrollListener(onScrollListener);
    }

    /**
     * This and the load-more methods below forward to the inner list when there is one. Otherwise
     * queries return -1, false or null, and setters do nothing.
     */
    @Override
    public int getTotalDataCount() {
        if (getRefreshableView() != null) {
            return ((PinHeadListView) getRefreshableView()).getTotalDataCount();
        }
        return -1;
    }

    @Override
    public void setTotalDataCount(int count) {
        if (getRefreshableView() != null) {
            ((PinHeadListView) getRefreshableView()).setTotalDataCount(count);
        }

    }

    @Override
    public void setBaseDataCount(int count) {
        if (getRefreshableView() != null) {
            ((PinHeadListView) getRefreshableView()).setBaseDataCount(count);
        }

    }

    @Override
    public void setPreloadFactor(int preloadFactor) {
        if (getRefreshableView() != null) {
            ((PinHeadListView) getRefreshableView()).setPreloadFactor(preloadFactor);
        }
    }


    @Override
    public void performLoadingMore() {
        if (getRefreshableView() != null) {
            ((PinHeadListView) getRefreshableView()).performLoadingMore();
        }
    }

    @Override
    public void stopLoading() {
        if (getRefreshableView() != null) {
            ((PinHeadListView) getRefreshableView()).stopLoading();
        }
    }


    @Override
    public void setLoadingEnabled(boolean enabled) {
        if (getRefreshableView() != null) {
            ((PinHeadListView) getRefreshableView()).setLoadingEnabled(enabled);
        }
    }

    @Override
    public boolean isLoading() {
        if (getRefreshableView() != null) {
            return ((PinHeadListView) getRefreshableView()).isLoading();
        }
        return false;
    }

    @Override
    public void setLoadingMode(Mode mode) {
        if (getRefreshableView() != null) {
            ((PinHeadListView) getRefreshableView()).setLoadingMode(mode);
        }
    }

    @Override
    public void setUnLoadingStr(String str) {
        if (getRefreshableView() != null) {
            ((PinHeadListView) getRefreshableView()).setUnLoadingStr(str);
        }
    }

    @Override
    public void setLoadingStr(String str) {
        if (getRefreshableView() != null) {
            ((PinHeadListView) getRefreshableView()).setLoadingStr(str);
        }
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener onloadListener) {
        if (getRefreshableView() != null) {
            ((PinHeadListView) getRefreshableView()).setOnLoadMoreListener(onloadListener);
        }
    }

    @Override
    public Mode getLoadingMode() {
        if (getRefreshableView() != null) {
            return ((PinHeadListView) getRefreshableView()).getLoadingMode();
        }
        return null;
    }

    @Override
    public boolean isLoadingEnabled() {
        if (getRefreshableView() != null) {
            return ((PinHeadListView) getRefreshableView()).isLoadingEnabled();
        }
        return false;
    }


    @Override
    public boolean isTipsViewDisplayed() {
        // True only when a tip view is attached and visible.
        return tipView != null && tipView.getVisibility() == View.VISIBLE;
    }

    @Override
    public TipsViewContainer getTipsViewContainer() {
        return tipsViewContainer;
    }

}
