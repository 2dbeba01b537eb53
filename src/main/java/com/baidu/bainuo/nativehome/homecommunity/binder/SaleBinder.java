/*
 * Renders the sale list module as one row of a multi-type RecyclerView list. onCreateViewHolder
 * inflates the sale layout into a SaleViewHolder. On each bind, the holder casts its root view to
 * SaleRootView and hands it the SaleListNetBean through bindSales. Items routed here must be
 * SaleListNetBean instances, or the cast fails.
 */
package com.baidu.bainuo.nativehome.homecommunity.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.bainuo.common.multitype.ItemViewBinder;
import com.baidu.bainuo.nativehome.homecommunity.CommunityHomeFragment;
import com.baidu.cyvoto.nativehome.homecommunity.sale.sale.SaleListNetBean;
import com.baidu.cyvoto.nativehome.homecommunity.sale.sale.SaleRootView;
import com.alvatix.R;

public class SaleBinder extends ItemViewBinder {
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Both casts throw ClassCastException if the adapter routes an item or holder of another
        // type here.
        bindSale((SaleViewHolder) holder, (SaleListNetBean) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createSaleHolder(inflater, parent);
    }

    public SaleBinder(CommunityHomeFragment context) {
    }

    @NonNull
    protected SaleViewHolder createSaleHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The parent only supplies layout params. With attachToRoot false, the RecyclerView
        // attaches the view itself.
        View inflate = inflater.inflate(R.layout.native_community_home_sale_module, parent, false);
        return new SaleViewHolder(inflate);
    }

    protected void bindSale(@NonNull SaleViewHolder holder, @NonNull SaleListNetBean home) {
        holder.bind(home);
    }

    static class SaleViewHolder extends RecyclerView.ViewHolder {

        SaleViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(SaleListNetBean home) {
            ((SaleRootView) itemView).bindSales(home);
        }
    }
}
