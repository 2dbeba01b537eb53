/*
 * Shows a paged list of charge orders for one bus card account, whose number, name and address
 * arrive as intent extras. onCreate checks the account number, builds the views and starts the
 * first query if the wallet is logged in. queryRecords requests one page of 20 orders, and the
 * bean calls back handleResponse or handleFailure, which update the shared orders list, pageIndex
 * and loadState. A single empty view serves as the no-records notice, the error screen and the
 * login prompt, and its button acts according to loadState. Tapping a row opens a detail screen,
 * and a charge-result event received through EventBus closes this screen.
 */
package com.baidu.wallet.nfc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshBase;
import com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshListView;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.NFCUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.nfc.beans.BusCardHistoryBean;
import com.baidu.wallet.nfc.beans.NfcBeanFactory;
import com.baidu.wallet.nfc.datamodel.BusCardOrderQueryIndexResponse;
import com.baidu.wallet.nfc.datamodel.BusCardOrderQueryIndexResponse.Order;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class BusCardTransactionHostoryActivity extends BeanActivity {

    /**
     * Formats the current time as month-day hour:minute for the pull-to-refresh "last updated"
     * label set in handleResponse.
     */
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private TextView cardNoView, cardRemarkView;

    private LinearLayout remarkLayout;

    private PullToRefreshListView pullRefreshListView;

    private ListView refreshableListView;

    private View emptyView;

    /**
     * Backing list read directly by RecordAdapter. It is created in loadData, cleared when page 0
     * arrives or the empty view is shown, and appended to for later pages.
     */
    private List<Order> orders;

    private RecordAdapter adapter;

    private String accountName, accountNo, cardAddress;

    /**
     * Zero-based index of the next page to request. It is reset to 0 on pull-down and incremented
     * after each non-empty response, so 0 also means no page has been loaded since the last reset.
     */
    private int pageIndex = 0;

    /**
     * Latest successful response. Its faq, feed and service phone fields are passed to the detail
     * screen when a row is tapped.
     */
    private BusCardOrderQueryIndexResponse response;

    /**
     * Read by showEmptyView and by the empty view's button to choose their text and action. Each
     * caller sets it before calling showEmptyView.
     */
    private int loadState = 0;// 0:正常；1：未登录；2：请求异常

    /**
     * Set as soon as a query is issued. When it is already true, loadData neither recreates orders
     * nor queries again.
     */
    private boolean requested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountName = getIntent().getStringExtra("buscard_card_accountname_key");
        accountNo = getIntent().getStringExtra("buscard_card_accountno_key");
        cardAddress = getIntent().getStringExtra("buscard_card_address_key");
        if (TextUtils.isEmpty(accountNo)) {
            finish();
        } else {
            setContentView(ResUtils.layout(getActivity(), "wallet_nfc_buscard_transaction_hostory"));
            initActionBar("wallet_nfc_buscard_transaction_history_title");
            initViews();
            loadData();
            // Registering on the main thread means onModuleEvent runs on the UI thread, where
            // finish can be called. The matching unregister is in onDestroy.
            EventBus.getInstance().register(this, "ev_nfc_buscardchargeresult_to_goto_firstactivity", 0,
                    EventBus.ThreadMode.MainThread);
        }
    }

    private void initViews() {
        remarkLayout = (LinearLayout) findViewById(ResUtils.id(getActivity(), "cardbeizhu_layout"));
        cardNoView = (TextView) findViewById(ResUtils.id(getActivity(), "transaction_cardno"));
        cardRemarkView = (TextView) findViewById(ResUtils.id(getActivity(), "transaction_cardno_beizhu"));
        pullRefreshListView = (PullToRefreshListView) findViewById(ResUtils.id(getActivity(),
                "bd_wallet_pull_up_view"));
        // Pull-up loading is off and scroll loading is on. Later pages are fetched through
        // onPullUpToRefresh, while pull-down reloads from page 0.
        pullRefreshListView.setPullLoadEnabled(false);
        pullRefreshListView.setPullRefreshEnabled(true);
        pullRefreshListView.setScrollLoadEnabled(true);
        refreshableListView = pullRefreshListView.getRefreshableView();
        refreshableListView.setBackgroundColor(ResUtils.getColor(getActivity(), "wallet_nfc_text_wite"));
        refreshableListView.setAlwaysDrawnWithCacheEnabled(true);
        refreshableListView.setCacheColorHint(ResUtils.getColor(getActivity(), "wallet_nfc_text_wite"));
        refreshableListView.setDivider(new ColorDrawable(ResUtils.getColor(getActivity(), "wallet_nfc_gray")));
        refreshableListView.setDividerHeight(DisplayUtils.dip2px(getActivity(), 0.5f));
        refreshableListView.setFadingEdgeLength(0);
        refreshableListView.setFooterDividersEnabled(false);
        refreshableListView.setHeaderDividersEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            refreshableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        emptyView = findViewById(ResUtils.id(getActivity(), "bd_wallet_empty_list"));
        emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_do")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One button covers three states: retry after a request failure, log in and then
                // query when not logged in, and otherwise close the screen.
                if (loadState == 2) {
                    queryRecords(true);
                } else if (loadState == 1) {
                    loginAndQuery(true);
                } else {
                    finish();
                }
            }
        });
        adapter = new RecordAdapter(refreshableListView);
        refreshableListView.setAdapter(adapter);
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to the first page makes handleResponse replace the old list instead of
                // appending to it. No dialog is shown because the pull header already shows
                // progress.
                pageIndex = 0;
                LogUtil.d("onActivityCreated. onRefresh. curr page = " + pageIndex);
                queryRecords(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex already points at the next page, because handleResponse advances it
                // after every non-empty page.
                LogUtil.d("onActivityCreated. onRefresh. curr page = " + pageIndex);
                queryRecords(false);
            }
        });
        refreshableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped order and the support fields from the latest response are handed to
                // the detail screen as extras, so Order has to be a type putExtra accepts.
                Order item = adapter.getOrder(position);
                Intent intent = new Intent();
                intent.putExtra("buscard_charge_order_key", item);
                intent.putExtra("buscard_charge_faq_key", response.faq);
                intent.putExtra("buscard_charge_feed_key", response.feed);
                intent.putExtra("buscard_charge_servicephone_key", response.servicePhoneNo);
                intent.setClass(getActivity(), BusCardTransactionDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        // Fills the card number into a format string and appends the address in parentheses. For
        // example, address "Beijing" gives "...(Beijing)", and a null address prints "(null)".
        cardNoView.setText(String.format(ResUtils.getString(getActivity(), "wallet_nfc_buscard_cardno_format"),
                        accountNo)
                        + "(" + cardAddress + ")");
        // On the first call orders is created here, before any query or empty view can touch it.
        if (!requested) {
            orders = new ArrayList<Order>();
            if (BaiduWallet.getInstance().isLogin()) {
                queryRecords(true);
            } else {
                // Not logged in: the empty view shows the login prompt, and its button calls
                // loginAndQuery.
                loadState = 1;
                showEmptyView(null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Foreground NFC dispatch is turned on only while the activity is resumed and off again in
        // onPause, as Android requires for foreground dispatch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            NFCUtil.getInstance().enableForegroundDispatch(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            NFCUtil.getInstance().disableForegroundDispatch(getActivity());
        }
    }

    /**
     * Requests page pageIndex with 20 items for accountNo, and the bean reports back through
     * handleResponse or handleFailure. The tag passed to getBean is the same one removed in
     * onDestroy. A dialog is shown for button-driven and first loads but not for gestures, since
     * the list shows its own indicator then.
     */
    @SuppressLint("HandlerLeak")
    private void queryRecords(boolean showDialog) {
        if (showDialog) {
            WalletGlobalUtils.safeShowDialog(this, -1, "");
        }
        requested = true;
        BusCardHistoryBean getB = (BusCardHistoryBean) NfcBeanFactory.getInstance().getBean(getActivity(),
                57350,
                "BusCardTransactionHostoryActivity");
        getB.setQueryParams(null, null, pageIndex, 20, accountNo);
        getB.setResponseCallback(this);
        getB.execBean();
        // Starts a timing event that handleResponse or handleFailure ends under the same key.
        PayStatisticsUtil.onEventStart(getActivity(), "@nfcBuscardHistory");
    }

    /**
     * Runs the wallet login. On success the returned credential is saved before queryRecords runs.
     * On failure the local account is logged out and a toast is shown, leaving the login prompt in
     * place.
     */
    private void loginAndQuery(boolean showDialog) {
        BaiduWallet.getInstance().login(new ILoginBackListener() {

            @Override
            public void onSuccess(int loginType, String bduss) {
                AccountManager.getInstance(getActivity()).saveBdussOrToken(loginType, bduss);
                queryRecords(true);
            }

            @Override
            public void onFail(int arg0, String arg1) {
                LogUtil.d("onFail. 交易记录。 登陆失败了。。。");
                AccountManager.getInstance(getActivity()).logout();
                GlobalUtils.toast(
                        getActivity(),
                        ResUtils.getString(getActivity(),
                                "wallet_base_login_fail"));
            }
        });
    }

    /**
     * Reads the activity's orders list directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private final class RecordAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        private RecordAdapter(ListView listView) {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // Returns 0 while orders is still null, because the adapter is attached in initViews
            // before loadData creates the list.
            return BusCardTransactionHostoryActivity.this.orders != null ? BusCardTransactionHostoryActivity.this.orders.size()
                    : 0;
        }

        @Override
        public Object getItem(int position) {
            return getOrder(position);
        }

        public Order getOrder(int index) {
            return BusCardTransactionHostoryActivity.this.orders.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled. A new row is inflated once and its child views are cached in a
            // ViewHolder tag, and a reused row reads that tag back.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(ResUtils.layout(getActivity(), "wallet_nfc_buscard_transaction_item"),
                                null);
                holder.orderAmountView = (TextView) convertView.findViewById(ResUtils.id(getActivity(),
                                "nfc_order_amount"));
                holder.statusView = (TextView) convertView.findViewById(ResUtils.id(getActivity(),
                                "nfc_order_status"));
                holder.timeView = (TextView) convertView.findViewById(ResUtils.id(getActivity(), "nfc_order_time"));
                holder.lineView = (ImageView) convertView.findViewById(ResUtils.id(getActivity(), "line"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Order order = getOrder(position);
            holder.orderAmountView.setText(String.format(ResUtils.getString(getActivity(), "wallet_nfc_price"), order.orderAmount));
            holder.statusView.setText(order.orderStatusMsg);
            holder.timeView.setText(order.createTime);
            // Only the first row shows the line image. Both branches set visibility so that a
            // recycled first row does not carry its visible line into another position.
            if (position == 0) {
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.lineView.setVisibility(View.GONE);
            }
            // Orders whose status code is "33" get the gray text colour, and all others the normal
            // colour. Both branches set the colour because rows are recycled.
            if (!TextUtils.isEmpty(order.orderStatus) && order.orderStatus.equals("33")) {
                holder.statusView.setTextColor(ResUtils.getColor(getActivity(), "wallet_nfc_gray_text_1"));
            } else {
                holder.statusView.setTextColor(ResUtils.getColor(getActivity(), "wallet_nfc_text_normal"));
            }
            return convertView;
        }
    }

    /**
     * Holds a row's child views so getView does not repeat findViewById for reused rows.
     */
    private class ViewHolder {

        private TextView orderAmountView, statusView, timeView;

        private ImageView lineView;
    }

    @Override
    public void handleResponse(int actionType, Object object, String tag) {
        PayStatisticsUtil.onEventEnd(getActivity(), "@nfcBuscardHistory", 0);
        WalletGlobalUtils.safeDismissDialog(this, -1);
        Date curDate = Calendar.getInstance().getTime();
        pullRefreshListView.setLastUpdatedLabel(String.format(ResUtils.getString(getActivity(), "bd_wallet_refresh_time"),
                        dateFormat.format(curDate)));
        // Both refresh indicators are completed because the request may have come from either
        // gesture.
        pullRefreshListView.onPullUpRefreshComplete();
        pullRefreshListView.onPullDownRefreshComplete();

        response = (BusCardOrderQueryIndexResponse) object;
        loadState = 0;
        // A response counts as data only if its order list exists and is non-empty. The remark row
        // shows the alias of the first order in the page.
        if (response != null && response.orderInfoList != null && response.orderInfoList.list != null
                        && response.orderInfoList.list.length > 0) {
            remarkLayout.setVisibility(View.VISIBLE);
            cardRemarkView.setText(response.orderInfoList.list[0].accountAlias);
            // Page 0 replaces the list and later pages are appended. pageIndex advances only on
            // non-empty pages, so an empty later page leaves it on the same page.
            if (pageIndex == 0) {
                orders.clear();
            }
            pageIndex++;
            orders.addAll(Arrays.asList(response.orderInfoList.list));
            LogUtil.d("queryRecords. handleMessage. list size = " + orders.size());
            adapter.notifyDataSetChanged();
            if (response.orderInfoList.paginator != null) {
                boolean hasMore = true;
                // More data is allowed until the loaded count reaches paginator.items. For
                // example, with items = 45, pages of 20, 20 and 5 bring the size to 45 and loading
                // stops. With no paginator, loading stops after this page.
                if (orders.size() >= response.orderInfoList.paginator.items) {
                    hasMore = false;
                }
                pullRefreshListView.setHasMoreData(hasMore);
            } else {
                pullRefreshListView.setHasMoreData(false);
            }
            hideEmptyView();
        } else {
            LogUtil.d("queryRecords. handleMessage. 没有交易记录");
            // An empty first page shows the no-records state with loadState 0 and the button
            // hidden. An empty later page keeps the orders already loaded.
            if (pageIndex == 0) {
                remarkLayout.setVisibility(View.GONE);
                showEmptyView(null);
            } else {
                remarkLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void handleFailure(int actionType, int errCode, String errMsg) {
        PayStatisticsUtil.onEventEndWithValue(getActivity(), "@nfcBuscardHistory", errCode, errMsg);

        WalletGlobalUtils.safeDismissDialog(this, -1);
        pullRefreshListView.onPullDownRefreshComplete();
        // On page 0 the remark row stays visible only if an earlier response has already filled in
        // the alias.
        if (pageIndex == 0) {
            if (TextUtils.isEmpty(cardRemarkView.getText())) {
                remarkLayout.setVisibility(View.GONE);
            } else {
                remarkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            remarkLayout.setVisibility(View.VISIBLE);
        }
        // This error code is treated as a lost login: the login prompt is shown, the wallet is
        // notified and the local account is logged out. All other codes go to the base handler.
        if (errCode == 6000037) {
            loadState = 1;
            showEmptyView(null);
            BaiduWallet.getInstance().handlerWalletError(5003);
            AccountManager.getInstance(getActivity()).logout();
        } else {
            super.handleFailure(actionType, errCode, errMsg);
            // A failed first page replaces the list with the retry view. A failed later page only
            // completes the pull-up indicator and keeps the loaded orders.
            if (pageIndex == 0) {
                loadState = 2;
                showEmptyView(null);
            } else {
                pullRefreshListView.onPullUpRefreshComplete();
            }
        }

    }

    /**
     * Chooses the tip text and button from loadState. emptyText overrides the default error text
     * only in state 2, and every caller here passes null. Clearing orders afterwards keeps the
     * list and the empty view from showing at the same time.
     */
    private void showEmptyView(String emptyText) {
        if (emptyView != null) {
            if (loadState == 2) {
                ((TextView) emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_error_tip")))
                                .setText(!TextUtils.isEmpty(emptyText) ? emptyText
                                                : ResUtils.getString(getActivity(),
                                                                "bd_wallet_load_error"));
                ((Button) emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_do"))).setVisibility(View.VISIBLE);
                ((Button) emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_do")))
                                .setText(ResUtils.getString(getActivity(), "bd_wallet_reload"));
            } else if (loadState == 1) {
                ((TextView) emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_error_tip")))
                        .setText(ResUtils.getString(getActivity(),
                                "bd_wallet_not_login"));
                ((Button) emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_do"))).setVisibility(View.VISIBLE);
                ((Button) emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_do")))
                        .setText(ResUtils.getString(getActivity(),
                                "bd_wallet_login_now"));
            } else {
                ((TextView) emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_error_tip")))
                        .setText(ResUtils.getString(getActivity(),
                                "wallet_nfc_buscard_transaction_history_no_records_tips"));
                ((Button) emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_do"))).setVisibility(View.GONE);
            }
            emptyView.setVisibility(View.VISIBLE);
            orders.clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Called by EventBus for the key registered in onCreate. The charge-result event closes this
     * screen, and any other key or a null event is ignored.
     */
    public void onModuleEvent(EventBus.Event event) {
        if (event == null || TextUtils.isEmpty(event.eventKey)) {
            return;
        }

        if (event.eventKey.equals("ev_nfc_buscardchargeresult_to_goto_firstactivity")) {
            finish();
            return;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and removes the beans created under the tag used in
        // queryRecords, before the base class tears the activity down.
        EventBus.getInstance().unregister(this);
        BeanManager.getInstance().removeAllBeans("BusCardTransactionHostoryActivity");
        super.onDestroy();
    }
}
