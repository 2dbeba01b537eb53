/*
 * Renders the banner module as one row of a multi-type RecyclerView list. When a new row is
 * needed, onCreateViewHolder inflates the banner layout and wraps it in a BannerViewHolder. On
 * each bind, the holder casts its root view to BannerRootView and passes it the BannerNetBean
 * through setBanners.
 */
package com.baidu.bainuo.nativehome.homecommunity.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.bainuo.common.multitype.ItemViewBinder;
import com.baidu.bainuo.nativehome.homecommunity.CommunityHomeFragment;
import com.baidu.cyvoto.nativehome.homecommunity.banner.BannerNetBean;
import com.baidu.cyvoto.nativehome.homecommunity.banner.BannerRootView;
import com.alvatix.R;

public class BannerBinder extends ItemViewBinder {
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Both casts assume the adapter only routes BannerNetBean items and holders built by this
        // binder here. A mismatch throws ClassCastException.
        bindBanner((BannerViewHolder) holder, (BannerNetBean) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createBannerHolder(inflater, parent);
    }

    public BannerBinder(CommunityHomeFragment context) {
    }

    @NonNull
    protected BannerViewHolder createBannerHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The parent is passed so the root's layout params resolve against it. With attachToRoot
        // false, the RecyclerView adds the view itself.
        View inflate = inflater.inflate(R.layout.native_community_home_banner_module, parent, false);
        return new BannerViewHolder(inflate);
    }

    protected void bindBanner(@NonNull BannerViewHolder holder, @NonNull BannerNetBean home) {
        holder.bind(home);
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        BannerViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(BannerNetBean home) {
            ((BannerRootView) itemView).setBanners(home);
        }
    }
}
