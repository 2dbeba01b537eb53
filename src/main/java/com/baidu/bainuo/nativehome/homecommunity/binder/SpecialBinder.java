/*
 * Renders the special sale module as one row of a multi-type RecyclerView list. onCreateViewHolder
 * inflates the special layout into a SpecialViewHolder. On each bind, the holder casts its root
 * view to SpecialRootView and hands it the SpecialNetBean through bindData. Items routed here must
 * be SpecialNetBean instances, or the cast fails.
 */
package com.baidu.bainuo.nativehome.homecommunity.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.bainuo.common.multitype.ItemViewBinder;
import com.baidu.bainuo.nativehome.homecommunity.CommunityHomeFragment;
import com.baidu.cyvoto.nativehome.homecommunity.sale.special.SpecialNetBean;
import com.baidu.cyvoto.nativehome.homecommunity.sale.special.SpecialRootView;
import com.alvatix.R;

public class SpecialBinder extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Both casts throw ClassCastException if the adapter sends this binder an item or holder
        // of another type.
        bindSpecial((SpecialViewHolder) holder, (SpecialNetBean) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createSpecialHolder(inflater, parent);
    }

    public SpecialBinder(CommunityHomeFragment context) {

    }

    @NonNull
    protected SpecialViewHolder createSpecialHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The parent only supplies layout params. With attachToRoot false, the RecyclerView
        // attaches the view itself.
        View inflate = inflater.inflate(R.layout.native_community_home_special_module, parent, false);
        return new SpecialViewHolder(inflate);
    }

    protected void bindSpecial(@NonNull SpecialViewHolder holder, @NonNull SpecialNetBean home) {
        holder.bind(home);
    }

    static class SpecialViewHolder extends RecyclerView.ViewHolder {

        SpecialViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(SpecialNetBean home) {
            ((SpecialRootView) itemView).bindData(home);
        }
    }
}
