/*
 * Lists past transfer payees below stacked header rows: an optional caller view, a title, a
 * loading spinner and an empty/retry area. The constructor inflates the layout and creates the
 * adapter, but initHeader must run next. It builds the headers, fills the fields that setEmpty,
 * setRedo, setHistoryData and showLoadding use, and attaches the adapter. historyData is shared
 * with HistoryAdapter, which reads it in each getView. setEmptyStyle chooses how the empty and
 * no-network states appear: as a small line inside the list, or as the full WalletBaseEmptyView,
 * which also hides the title.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.wallet.base.widget.WalletBaseEmptyView;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录UI视图控件
 */

public class TransferHistoryView extends RelativeLayout {
    HistoryItemListener itemListener;
    RedoListener redoListener;
    ListView listView;
    private HistoryAdapter adapter;
    View titleHeader;
    WalletBaseEmptyView emptyView;
    View smallEmptyLayout;
    private TextView smallEmptyText;
    private ProgressBar loadingProgress;
    LayoutInflater inflater;
    /**
     * Shared with HistoryAdapter and refilled in place, so the adapter keeps reading the same
     * object.
     */
    ArrayList historyData = new ArrayList();
    // true: 使用列表内的小号空态提示；false: 使用整页空态视图
    private boolean smallEmptyStyle = false;

    public TransferHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initList();
    }

    private void initViews() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(ResUtils.layout(getContext(), "wallet_transfer_history_layout"), this, true);
        listView = (ListView) findViewById(ResUtils.id(getContext(), "container"));
    }

    /**
     * Each header is wrapped in a fresh RelativeLayout at full width (-1, MATCH_PARENT) and
     * content height (-2, WRAP_CONTENT).
     */
    private void addHeader(View view) {
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.addView(view, new ViewGroup.LayoutParams(-1, -2));
        listView.addHeaderView(layout);
    }

    private void addTitleHeader(String title) {
        titleHeader = inflater.inflate(ResUtils.layout(getContext(), "wallet_transfer_history_title_header"), null);
        ((TextView) titleHeader.findViewById(ResUtils.id(getContext(), "trans_tip"))).setText(title);
        addHeader(titleHeader);
    }

    /**
     * The adapter is attached only in initHeader, after the headers, because older ListView
     * versions require addHeaderView before setAdapter.
     */
    private void initList() {
        adapter = new HistoryAdapter(this, getContext());
        listView.setOnItemClickListener(new HistoryItemClickListener(this));
    }

    private void addEmptyView() {
        View view = inflater.inflate(ResUtils.layout(getContext(), "wallet_transfer_empty_layout"), null);
        emptyView = (WalletBaseEmptyView) view.findViewById(ResUtils.id(getContext(), "wallet_transfer_empty_view"));
        smallEmptyLayout = view.findViewById(ResUtils.id(getContext(), "small_empty_layout"));
        smallEmptyText = (TextView) view.findViewById(ResUtils.id(getContext(), "small_empty_tv"));
        addHeader(view);
    }

    private void addLoadingView() {
        View view = inflater.inflate(ResUtils.layout(getContext(), "wallet_transfer_loadding_layout"), null);
        loadingProgress = (ProgressBar) view.findViewById(ResUtils.id(getContext(), "loading_progress"));
        addHeader(view);
    }

    public List getHistoryData() {
        return historyData;
    }

    /**
     * Call order fixes the header order: caller view, title, loading, empty. Until this runs,
     * titleHeader, emptyView, smallEmptyLayout and loadingProgress are null.
     */
    public void initHeader(View view, String title) {
        if (view != null) {
            addHeader(view);
        }
        addTitleHeader(title);
        addLoadingView();
        addEmptyView();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return historyData.isEmpty();
    }

    public void setEmpty() {
        if (smallEmptyStyle) {
            smallEmptyLayout.setVisibility(View.VISIBLE);
            smallEmptyText.setText(ResUtils.getString(getContext(), "wallet_transfer_no_history"));
            smallEmptyText.setCompoundDrawablesWithIntrinsicBounds(
                    ResUtils.getDrawable(getContext(), "wallet_transfer_icon_empty"), null, null, null);
        } else {
            titleHeader.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showOnlyTip1(ResUtils.drawable(getContext(), "wallet_base_common_empty"),
                    ResUtils.getString(getContext(), "wallet_transfer_no_history"));
        }
    }

    public void setEmptyStyle(boolean smallStyle) {
        this.smallEmptyStyle = smallStyle;
    }

    /**
     * The items are copied into historyData, so later changes to the caller's list reach the
     * adapter only when this is called again.
     */
    public void setHistoryData(List list, HistoryItemListener listener) {
        historyData.clear();
        historyData.addAll(list);
        itemListener = listener;
        // The empty and retry views are hidden here and the title is shown again.
        emptyView.setVisibility(View.GONE);
        smallEmptyLayout.setVisibility(View.GONE);
        titleHeader.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * The listener is stored first. In small style the whole in-list line becomes the retry
     * target; in full style the empty view shows a reload button. setHistoryData hides either
     * state again.
     */
    public void setRedo(RedoListener listener) {
        redoListener = listener;
        if (smallEmptyStyle) {
            smallEmptyLayout.setVisibility(View.VISIBLE);
            smallEmptyText.setText(ResUtils.getString(getContext(), "wallet_transfer_redo"));
            smallEmptyText.setCompoundDrawablesWithIntrinsicBounds(
                    ResUtils.getDrawable(getContext(), "wallet_transfer_icon_info"), null, null, null);
            smallEmptyLayout.setOnClickListener(new RedoClickListener(this));
        } else {
            emptyView.setVisibility(View.VISIBLE);
            titleHeader.setVisibility(View.GONE);
            emptyView.showTip1_Tip2_NextBtn(ResUtils.drawable(getContext(), "wallet_base_no_net"),
                    ResUtils.getString(getContext(), "wallet_base_no_network"),
                    ResUtils.getString(getContext(), "wallet_base_no_network_reason"),
                    ResUtils.getString(getContext(), "bd_wallet_reload"), new ReloadClickListener(this));
        }
    }

    public void showLoadding(boolean show) {
        if (show) {
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.GONE);
        }
    }
}
