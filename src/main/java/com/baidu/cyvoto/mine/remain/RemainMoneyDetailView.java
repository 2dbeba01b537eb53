/*
 * Renders the balance transaction history in a pull-to-refresh list, whose adapter turns each
 * RemainMoneyTransaction into a row. A transaction's numeric type decides three things together:
 * the label from getTypeLabel, the sign from getSignPrefix and the amount colour. Types 1 and 3
 * are treated as credits and types 2 and 4 as debits. The list's own dividers are turned off, and
 * each row draws its own divider view, whose left inset depends on whether the row is the last
 * one.
 */
package com.baidu.cyvoto.mine.remain;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageView;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.mine.util.FormatUtil;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.baidu.tuan.core.util.BDUtils;
import com.alvatix.R;

public class RemainMoneyDetailView extends PTRListPageView<RemainMoneyDetailModel> {

    /**
     * Assigned in initViews, so getPTRListView returns null until onCreateView has run.
     */
    private BDPullToRefreshListView listView;
    private DetailListAdapter listAdapter;

    public RemainMoneyDetailView(PageCtrl<RemainMoneyDetailModel, ?> pageCtrl) {
        super(pageCtrl);
    }

    @Override
    public BDPullToRefreshListView getPTRListView() {
        return listView;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.mine_remain_money_detail, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listView = (BDPullToRefreshListView) view.findViewById(R.id.remain_money_detail_listview);
        // The refreshable view must be a BDAutoLoadDataListView. The adapter is attached through
        // setAutoRefreshListAdapter rather than setAdapter.
        listAdapter = new DetailListAdapter();
        ((BDAutoLoadDataListView) listView.getRefreshableView()).setAutoRefreshListAdapter(listAdapter);

        // Zero divider height and a transparent selector leave row separation to each row's own
        // divider view.
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setSelector(android.R.color.transparent);

    }

    class DetailListAdapter extends BasicRefreshListViewAdapter {

        @Override
        public View buildItemView(Object data, int position, View convertView, ViewGroup parent) {
            // Every data object passed in must be a RemainMoneyTransaction, otherwise the cast
            // throws.
            return bindItemView((RemainMoneyDetailModel.RemainMoneyTransaction) data, position, convertView, parent);
        }

        public View bindItemView(RemainMoneyDetailModel.RemainMoneyTransaction data, int position, View convertView, ViewGroup parent) {
            DetailListAdapter.DetailItemViewHolder holder;
            View view = convertView;
            // Child views are looked up once per inflated row and cached in the tag. Recycled rows
            // skip the lookups.
            if (view == null) {
                holder = new DetailListAdapter.DetailItemViewHolder();
                view = LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout.mine_remain_money_listview_item,
                        null);
                holder.dateView = (TextView) view.findViewById(R.id.date);
                holder.descView = (TextView) view.findViewById(R.id.desc);
                holder.typeView = (TextView) view.findViewById(R.id.type);
                holder.moneyView = (TextView) view.findViewById(R.id.money);
                holder.dividerView = view.findViewById(R.id.divider);
                view.setTag(holder);
            } else {
                holder = (DetailItemViewHolder) view.getTag();
            }
            String date = FormatUtil.formatTimestamp("yyyy-MM-dd kk:mm", data.time);
            holder.dateView.setText(date);
            holder.descView.setText(data.dealName);

            holder.typeView.setText(getTypeLabel(data.type));
            holder.moneyView.setText(getSignPrefix(data.type)
                    + BNApplication
                            .getInstance()
                            .getString(R.string.mine_lucky_money_unit, ValueUtil.removeFloatZero(data.money)));
            // Yellow is the default, and only types 1 and 3 switch to green, so debits and unknown
            // types share yellow. For example, type 3 is green, while types 2 and 7 stay yellow.
            int color = R.color.mine_yellow4;
            if (data.type == 1 || data.type == 3) {
                color = R.color.mine_green1;
            }
            holder.moneyView.setTextColor(BNApplication.getInstance().getResources().getColor(color));

            LinearLayout.LayoutParams dividerParams = (LinearLayout.LayoutParams) holder.dividerView.getLayoutParams();
            // The last row's divider spans the full width, and every other row indents it by 10dp
            // converted to pixels. Margins are reset on every bind because a recycled row may move
            // between these two cases.
            if (getCount() - 1 == position) {
                dividerParams.setMargins(0, 0, 0, 0);
            } else {
                dividerParams.setMargins(BDUtils.dip2px(BNApplication.getInstance(), 10), 0, 0, 0);
            }
            holder.dividerView.setLayoutParams(dividerParams);

            return view;
        }

        class DetailItemViewHolder {
            TextView dateView;
            TextView descView;
            TextView typeView;
            TextView moneyView;
            View dividerView;
        }
    }

    /**
     * Types 1 and 3 get +, types 2 and 4 get -, and any other type gets no sign, so an amount of
     * type 5 is shown unsigned.
     */
    private String getSignPrefix(int type) {
        String symbol = "";
        switch (type) {
        case 1:
        case 3:
            symbol = "+";
            break;
        case 2:
        case 4:
            symbol = "-";
            break;
        default:
            break;
        }
        return symbol;
    }

    /**
     * Maps types 1 to 4 to fixed labels and falls back to the 其他 label for every other value,
     * including 0 and negative numbers.
     */
    private String getTypeLabel(int type) {
        String label = "其他";
        switch (type) {
        case 1:
            label = "发放";
            break;
        case 2:
            label = "使用";
            break;
        case 3:
            label = "退款";
            break;
        case 4:
            label = "过期";
            break;
        default:
            break;
        }
        return label;
    }
}
