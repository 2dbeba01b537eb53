/*
 * Shows a home-page group of finance entries: an optional title view above a ListView whose rows
 * are HomeLayoutFinanceItemView instances. initView inflates the layout and attaches the adapter,
 * and it must run before refreshData, which uses both titleView and adapter. mConfigData, held by
 * the base class, supplies the group name and the item array. The adapter registers one holder
 * type, and each holder builds its row in code. On each bind, the holder passes the item and the
 * adapter's stored wallet interface to the row's setData.
 */
package com.baidu.wallet.home.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.listview.BaseListAdapter;
import com.baidu.wallet.base.widget.listview.internal.BindLayout;
import com.baidu.wallet.home.datamodel.HomeCfgResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeLayoutFinanceView extends BaseItemLayout {

    /**
     * createView builds the row in code instead of inflating it from a layout resource.
     */
    @BindLayout("NOT_USE_XML")
    private static class FinanceItemHolder extends BaseListAdapter.BaseViewHolder {
        HomeLayoutFinanceItemView itemView;

        public void bindItem(HomeCfgResponse.DataItem item, int position, Context context,
                BaseListAdapter<HomeCfgResponse.DataItem> adapter) {
            // The cast holds because this private holder is registered only by FinanceItemAdapter.
            // setData rebuilds the whole row view on every bind.
            this.itemView.setData(item, ((FinanceItemAdapter) adapter).walletInterface);
        }

        @Override
        public void setView(Object item, int position, Context context, BaseListAdapter adapter) {
            bindItem((HomeCfgResponse.DataItem) item, position, context, adapter);
        }

        @Override
        public View createView(Context context) {
            this.itemView = new HomeLayoutFinanceItemView(context);
            return this.itemView;
        }
    }

    private static class FinanceItemAdapter extends BaseListAdapter<HomeCfgResponse.DataItem> {
        /**
         * Captured once in the constructor, and every row bind reads this copy.
         */
        WalletHomeInterface walletInterface;

        public FinanceItemAdapter(Context context, WalletHomeInterface walletInterface) {
            super(context);
            this.walletInterface = walletInterface;
        }

        @Override
        public void onBindViewHolder(List<Class<?>> types) {
            types.add(FinanceItemHolder.class);
        }
    }

    private ListView itemListView;
    private FinanceItemAdapter adapter;
    /**
     * Nothing in this class adds to the list, so getChildren returns an empty list; the rows live
     * inside the ListView.
     */
    private List<BaseItemView> children = new ArrayList<>();
    private HomeLayoutFinanceTitleView titleView;

    public HomeLayoutFinanceView(Context context) {
        super(context);
    }

    public HomeLayoutFinanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onEyeMaskChanged() {
        super.onEyeMaskChanged();
        if (this.titleView != null) {
            this.titleView.onEyeMaskChanged();
        }
    }

    @Override
    public boolean isDataValid() {
        // Valid only when config data exists and its list has at least one item.
        return (this.mConfigData == null || this.mConfigData.list == null || this.mConfigData.list.length == 0) ? false : true;
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(ResUtils.layout(getContext(), "wallet_home_finance_layout"), this);
        this.titleView = (HomeLayoutFinanceTitleView) findViewById(ResUtils.id(getContext(), "title_view"));
        this.itemListView = (ListView) findViewById(ResUtils.id(getContext(), "item_group"));
        // The adapter keeps whatever getWalletInterface returns at this moment.
        this.adapter = new FinanceItemAdapter(getContext(),getWalletInterface());
        this.itemListView.setAdapter(this.adapter);
    }

    @Override
    public void refreshData() {
        if (isDataValid()) {
            // An empty group name hides the title, and a non-empty one hands the whole config to
            // the title view. This method never sets the title back to VISIBLE.
            if (TextUtils.isEmpty(this.mConfigData.getGroup_name())) {
                this.titleView.setVisibility(View.GONE);
            } else {
                this.titleView.setData(this.mConfigData, getWalletInterface());
            }
            // Replaces the adapter's rows with the config items. When the data is invalid, the
            // earlier rows stay in place.
            this.adapter.initList(Arrays.asList(this.mConfigData.list));
        }
    }

    @Override
    public List<BaseItemView> getChildren() {
        return this.children;
    }
}
