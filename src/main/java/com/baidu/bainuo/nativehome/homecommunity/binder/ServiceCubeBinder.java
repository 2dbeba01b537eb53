/*
 * Supplies rows for the service cube layout in a multi-type RecyclerView list. onCreateViewHolder
 * inflates that layout into a plain ServiceCubeViewHolder. Each bind casts the item to
 * CommunityHomeStub before calling bindServiceCube. That method sets nothing on the view, so the
 * row shows the layout exactly as inflated.
 */
package com.baidu.bainuo.nativehome.homecommunity.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.bainuo.common.multitype.ItemViewBinder;
import com.baidu.cyvoto.nativehome.homecommunity.model.CommunityHomeStub;
import com.alvatix.R;

public class ServiceCubeBinder extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The casts still run even though the item is not read. An item or holder of another type
        // throws ClassCastException here.
        bindServiceCube((ServiceCubeViewHolder) holder, (CommunityHomeStub) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createServiceCubeHolder(inflater, parent);
    }

    @NonNull
    protected ServiceCubeViewHolder createServiceCubeHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The parent only supplies layout params. With attachToRoot false, the RecyclerView
        // attaches the view itself.
        View inflate = inflater.inflate(R.layout.home_community_item_service_cude, parent, false);
        return new ServiceCubeViewHolder(inflate);
    }

    protected void bindServiceCube(@NonNull ServiceCubeViewHolder holder, @NonNull CommunityHomeStub home) {

    }

    static class ServiceCubeViewHolder extends RecyclerView.ViewHolder {

        ServiceCubeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
