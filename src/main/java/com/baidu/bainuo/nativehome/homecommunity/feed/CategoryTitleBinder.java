/*
 * Binds the title row of the community feed list. onCreateViewHolder delegates to
 * createCategoryTitleViewHolder, which inflates the title layout without attaching it, because the
 * RecyclerView adds the row itself. onBindViewHolder casts the holder and the item, so items
 * routed here must be CategoryTitleBean. bindCategoryTitle has an empty body, so the row shows
 * only what its layout declares unless a subclass overrides it.
 */
package com.baidu.bainuo.nativehome.homecommunity.feed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.bainuo.common.multitype.ItemViewBinder;
import com.alvatix.R;

/**
 * 频道标题栏
 */
public class CategoryTitleBinder extends ItemViewBinder {

    public CategoryTitleBinder() {
        super();
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // A ClassCastException is thrown if the holder did not come from
        // createCategoryTitleViewHolder or the item is not a CategoryTitleBean.
        bindCategoryTitle((CategoryTitleViewHolder) holder, (CategoryTitleBean) item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createCategoryTitleViewHolder(inflater, parent);
    }

    @NonNull
    protected CategoryTitleViewHolder createCategoryTitleViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CategoryTitleViewHolder(inflater.inflate(R.layout.community_feed_category_title, parent, false));
    }

    protected void bindCategoryTitle(@NonNull CategoryTitleViewHolder holder, @NonNull CategoryTitleBean bean) {

    }

    /**
     * Plain holder with no cached child views.
     */
    static class CategoryTitleViewHolder extends RecyclerView.ViewHolder {

        public CategoryTitleViewHolder(View view) {
            super(view);
        }
    }
}
