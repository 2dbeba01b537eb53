/*
 * Draws the footer row of the community feed, which shows whether more items are loading, all
 * loaded, or failed. Each bind reads the three flags of a LoadState to show or hide the loading,
 * finish and error views, and restarts the spinner. It also wires the error view so a tap resets
 * that state and refreshes the whole adapter. The tap then asks the CommunityHomeLoader given to
 * the constructor to fetch the feed page for the same LoadState instance.
 */
package com.baidu.bainuo.nativehome.homecommunity.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuo.common.multitype.ItemViewBinder;
import com.baidu.cyvoto.nativehome.homecommunity.model.LoadState;
import com.baidu.bainuo.nativehome.homecommunity.presenter.CommunityHomeLoader;
import com.alvatix.R;

public class LoadMoreBinder extends ItemViewBinder {
    /**
     * Receives the retry request. The LoadState bound to the tapped row is passed straight to
     * loadFeed.
     */
    private CommunityHomeLoader loader;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindLoadMore((LoadMoreViewHolder) holder, (LoadState) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createLoadMoreHolder(inflater, parent);
    }

    @NonNull
    protected LoadMoreViewHolder createLoadMoreHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View inflate = inflater.inflate(R.layout.community_feed_load_more_container, parent, false);
        return new LoadMoreViewHolder(inflate);
    }

    public LoadMoreBinder(CommunityHomeLoader loader) {
        this.loader = loader;
    }

    protected void bindLoadMore(@NonNull LoadMoreViewHolder holder, @NonNull LoadState loadState) {
        // Each view follows its own flag. If two flags are true, both views show; if all three are
        // false, the row shows none of them.
        holder.loadingView.setVisibility(loadState.isLoading ? View.VISIBLE : View.GONE);
        holder.finishView.setVisibility(loadState.isLoaded ? View.VISIBLE : View.GONE);
        holder.errorView.setVisibility(loadState.isFailed ? View.VISIBLE : View.GONE);
        // A new listener replaces the old one on every bind. A recycled holder therefore retries
        // with the LoadState it was last bound to.
        holder.errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is reset and every row is rebound before the request is sent. This way
                // the footer redraws from the reset state first.
                retryLoadMore(loadState);
                loader.loadFeed(loadState);
            }
        });
        // The spinner is restarted on every bind, whatever the flags say, even when the loading
        // view is gone.
        startLoadingAnimation(holder.circleView);
    }


    private void retryLoadMore(LoadState loadState) {
        loadState.reset();
        getAdapter().notifyDataSetChanged();
    }


    public void startLoadingAnimation(View view) {
        // A fresh Animation is loaded on each call from the application context. The linear
        // interpolator keeps its rate constant instead of easing at the ends of each cycle.
        Animation rotate = AnimationUtils.loadAnimation(BNApplication.getInstance(), R.anim.native_homg_load_more_anim);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }

    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        private final View loadingView;
        private final View finishView;
        private View errorView;
        public ImageView circleView;

        LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            // circleView is looked up inside loadingView, so the layout must nest that id under
            // the loading container. Otherwise it is null and startLoadingAnimation throws
            // NullPointerException.
            loadingView = itemView.findViewById(R.id.loading);
            circleView = (ImageView) loadingView.findViewById(R.id.native_home_loadmore_circle);
            finishView = itemView.findViewById(R.id.finish);
            errorView = itemView.findViewById(R.id.error);
        }
    }
}
