/*
 * Abstract RecyclerView.ViewHolder for the card holders in this package; it adds bind(LikeItem),
 * which each subclass implements to fill its views from one item.
 */
package com.baidu.cyvoto.nativehome.like.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.cyvoto.nativehome.like.LikeItem;

/**
 * 组件数据存放的地方
 *
 */
public abstract class CompStorage extends RecyclerView.ViewHolder{
    public CompStorage(View itemView) {
        super(itemView);
    }

    public abstract void bind(LikeItem item);
}
