/*
 * Renders the KingKong module as one row of a multi-type RecyclerView list. onCreateViewHolder
 * inflates the module layout into a KingKongViewHolder. On each bind, the holder casts its root
 * view to KingKongRootView and passes it the KingKongNetBean through bindData. Items routed here
 * must be KingKongNetBean instances, or the cast fails.
 */
package com.baidu.bainuo.nativehome.homecommunity.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.bainuo.common.multitype.ItemViewBinder;
import com.baidu.bainuo.nativehome.homecommunity.CommunityHomeFragment;
import com.baidu.cyvoto.nativehome.homecommunity.kingkong.KingKongNetBean;
import com.baidu.cyvoto.nativehome.homecommunity.kingkong.KingKongRootView;
import com.alvatix.R;

public class KingKongBinder extends ItemViewBinder {
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Both casts throw ClassCastException if the adapter sends this binder an item or holder
        // of another type.
        bindKingKong((KingKongViewHolder) holder, (KingKongNetBean) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createKingKongHolder(inflater, parent);
    }

    public KingKongBinder(CommunityHomeFragment context) {
    }

    @NonNull
    protected KingKongViewHolder createKingKongHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The parent is given only to resolve layout params. With attachToRoot false, the
        // RecyclerView attaches the view itself.
        View inflate = inflater.inflate(R.layout.native_community_home_kingkong_module, parent, false);
        return new KingKongViewHolder(inflate);
    }

    protected void bindKingKong(@NonNull KingKongViewHolder holder, @NonNull KingKongNetBean home) {
        holder.bind(home);
    }

    static class KingKongViewHolder extends RecyclerView.ViewHolder {

        KingKongViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(KingKongNetBean home) {
            ((KingKongRootView) itemView).bindData(home);
        }
    }
}
