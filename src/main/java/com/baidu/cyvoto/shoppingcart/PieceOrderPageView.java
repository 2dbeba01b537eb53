/*
 * Builds the list screen for the piece-order page. It inflates the layout, wires the auto-loading
 * list to a deal adapter, and reads the "_params" string from the launching intent to pass to the
 * controller. Item taps go to the controller's openDealDetail, and the adapter renders each row.
 * Because the parameters are applied inside onCreateView, they are in the model controller before
 * the list view callback in PieceOrderPageCtrl triggers the first refresh.
 */
package com.baidu.cyvoto.shoppingcart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageView;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.view.GrouponListItemView;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.baidu.tuan.core.util.BDUtils;
import com.alvatix.R;

public class PieceOrderPageView extends PTRListPageView<PieceOrderModel> implements
        AdapterView.OnItemLongClickListener {

    private BDPullToRefreshListView listView;
    private GrouponListAdapter listAdapter;
    private View spacerView;

    private PieceOrderPageCtrl pageController;

    /**
     * The controller must be a PieceOrderPageCtrl, because the cast here would otherwise fail.
     */
    public PieceOrderPageView(PageCtrl<PieceOrderModel, ?> controller, PieceOrderModel model) {
        super(controller);
        pageController = (PieceOrderPageCtrl) controller;
    }

    @Override
    public BDPullToRefreshListView getPTRListView() {
        return listView;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.shopping_cart_piece_order, null);
        initListView(view);
        // 接受传递的参数
        String params = getActivity().getIntent().getExtras().getString("_params");
        pageController.applyPageParams(params);
        return view;
    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public void updateView() {
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
    }

    /**
     * Builds the footer: a 60dp spacer wrapped in a FrameLayout that starts GONE, so at first it
     * takes no height. The footer is added as not selectable so it cannot be tapped like a deal
     * row.
     */
    private void initListView(View view) {
        // 留白layout
        spacerView = new View(BNApplication.getInstance());
        spacerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BDUtils.dip2px(
                BNApplication.getInstance(),
                60.0f)));
        spacerView.setVisibility(View.GONE);
        FrameLayout frameLayout = new FrameLayout(BNApplication.getInstance());
        frameLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        frameLayout.addView(spacerView);

        listView = (BDPullToRefreshListView) view.findViewById(R.id.piece_order_listview);

        listAdapter = new GrouponListAdapter();
        ((BDAutoLoadDataListView) listView.getRefreshableView())
                .setAutoRefreshListAdapter(listAdapter);

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onGrouponClicked((Groupon) listAdapter.getItem(position));
            }
        });

        listView.getRefreshableView().setOnItemLongClickListener(this);
        listView.getRefreshableView().addFooterView(frameLayout, null, false);
        // 设置分割线的高低
        listView.getRefreshableView().setDividerHeight(0);
    }

    private void onGrouponClicked(Groupon item) {
        pageController.openDealDetail(item);
    }

    /**
     * Returning true consumes the first long press. Clearing the listener means later long presses
     * are no longer routed here.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        listView.getRefreshableView().setOnItemLongClickListener(null);
        return true;
    }

    public class GrouponListAdapter extends BasicRefreshListViewAdapter {
        @Override
        public View buildItemView(Object itemData, int position, View convertView,
                ViewGroup parent) {
            return buildGrouponItemView((Groupon) itemData, position, convertView, parent);
        }

        /**
         * New rows are inflated once and tag an ItemViewHolder. Recycled rows reuse that holder,
         * so findViewById runs only on inflation and each call just displays the given deal.
         */
        public View buildGrouponItemView(Groupon groupon, int position, View converView,
                ViewGroup parent) {
            if (converView == null) {
                converView =
                        LayoutInflater.from(BNApplication.getInstance()).inflate(
                                R.layout.shopping_cart_piece_order_listview_item, null);

                ItemViewHolder holder = new ItemViewHolder();
                holder.grouponItem = (GrouponListItemView) converView.findViewById(R.id.groupon_item);
                converView.setTag(holder);
            }

            ItemViewHolder holder = (ItemViewHolder) converView.getTag();
            holder.grouponItem.display(groupon);

            return converView;
        }

        private class ItemViewHolder {
            GrouponListItemView grouponItem;
        }
    }
}
