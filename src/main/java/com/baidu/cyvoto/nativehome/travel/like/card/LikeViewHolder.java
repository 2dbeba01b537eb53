/*
 * Base RecyclerView holder for like-feed cards; each subclass fills its own views from one
 * LikeItem in bind.
 */
package com.baidu.cyvoto.nativehome.travel.like.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.cyvoto.nativehome.travel.like.LikeItem;

public abstract class LikeViewHolder extends RecyclerView.ViewHolder {
    public LikeViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(LikeItem item);
}
