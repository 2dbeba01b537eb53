/*
 * Shows the user's orders in a pull-to-refresh list and offers an edit mode in which orders can be
 * checked and deleted. OrderListAdapter keeps one ItemState per order, keyed by orderId joined
 * with activity_type, so that check marks and the expanded flag survive view recycling. ItemHolder
 * fills each row from an OrderListItemBean and sends clicks to OrderListPageCtrl. The delete
 * button collects the checked ids, split by activity_type, and hands them to the controller. When
 * the model reports that the deletion has finished, updateView removes the rows that did not fail,
 * leaves edit mode and shows a toast. Cancelling the loading dialog tells the controller to
 * release its pending single-order and cart payments.
 */
package com.baidu.cyvoto.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageView;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.view.LoadingDialog;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.baidu.tuan.core.util.DateUtil;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Acts as the view side of the order list page and is its own cancel listener for the loading
 * dialog. Every cast of getController() to OrderListPageCtrl assumes the page was built with that
 * controller type.
 */
public class OrderListPage extends PTRListPageView<OrderListModel> implements DialogInterface.OnCancelListener {

    /**
     * Returned by getPTRListView so the base page can drive refresh and loading on it. It is null
     * until onCreateView has run.
     */
    private BDPullToRefreshListView listView;

    /**
     * Its label is rebuilt by updateDelButton. In edit mode it is enabled only while at least one
     * order is checked.
     */
    private Button delButton;

    /**
     * Holds the delete button. It is GONE outside edit mode and made VISIBLE by setEditMode and
     * refreshDelButton.
     */
    private View delArea;

    /**
     * Created on the first showLoadingDialog call that has an activity, then reused for later
     * shows.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Its first child is cast to TextView, and refreshView writes the tip text chosen by delStatus
     * into it.
     */
    private LinearLayout tipsLayout;

    /**
     * Written only through setDelStatus and read only in ItemHolder.refreshView. There, 0, 4 and
     * 10 each show a different tip, 1 to 3 hide the tip, and any other value leaves the tip as it
     * was.
     */
    private int delStatus;

    /**
     * Created in onCreateView. isEditMode, setEditMode, updateView and the delete click all
     * dereference it, so they rely on onCreateView having run first.
     */
    private OrderListAdapter adapter;
    private OutQuanStateCache stateCache;

    /**
     * The base page keeps the controller, which this class later casts to OrderListPageCtrl for
     * every action.
     */
    public OrderListPage(PageCtrl<OrderListModel, ?> controller) {
        super(controller);
    }

    @Override
    public BDPullToRefreshListView getPTRListView() {
        return listView;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Inflated without a parent, so the page's host decides how the root view is attached.
        View view = inflater.inflate(R.layout.order_list_fragment, null);

        listView = (BDPullToRefreshListView) view.findViewById(R.id.list_order);
        // Clearing the divider removes the list's own separators. Rows draw their own dividers
        // through devider, dividerLayout and bottomDivider.
        listView.getRefreshableView().setDivider(null);

        delArea = view.findViewById(R.id.btn_del_area);
        // Starts hidden because the page opens outside edit mode.
        delArea.setVisibility(View.GONE);

        delButton = (Button) view.findViewById(R.id.btn_del);
        // The three adapter getters return disjoint sets. Checked orders with activity_type "1" go
        // to the second set, those with "2" to the third, and any other value, including null, to
        // the first set. The controller receives all three in one deleteOrders call.
        delButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((OrderListPageCtrl) getController()).deleteOrders(adapter.getCheckedPayOrderIds(),
                        adapter.getCheckedType1OrderIds(),
                        adapter.getCheckedType2OrderIds());
            }
        });
        // Passing -1 takes the no-count branch, so the button begins with the plain delete label.
        updateDelButton(-1);

        tipsLayout = (LinearLayout) view.findViewById(R.id.tuan_tips);

        // The adapter must exist before it is installed on the list below and before any row is
        // built.
        adapter = new OrderListAdapter();

        ((BDAutoLoadDataListView) listView.getRefreshableView()).setAutoRefreshListAdapter(adapter);

        // When a pull leaves the REFRESHING state, every check mark is cleared so that selections
        // do not carry over onto freshly loaded data. The ItemState entries themselves stay in the
        // map.
        listView.setOnPullStateListener(new PullToRefreshView.OnPullStateListener() {
            @Override
            public void onStateChanged(PullToRefreshView<? extends View> view, PullToRefreshView.RefreshViewStatus oldStatus,
                    PullToRefreshView.RefreshViewStatus newStatus) {
                if (oldStatus == PullToRefreshView.RefreshViewStatus.REFRESHING) {
                    adapter.resetItemStates();
                }
            }
        });

        stateCache = new OutQuanStateCache(getActivity());
        return view;
    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void saveViewState(Bundle outState) {

    }

    @Override
    public void restoreViewState(Bundle bundle) {

    }

    /**
     * Only stores the value. The new tip appears the next time a holder runs refreshView, for
     * example when setEditMode refreshes every holder.
     */
    public void setDelStatus(int status) {
        this.delStatus = status;
    }

    /**
     * Handles only OrderListModelChangeEvent. An edit-mode change takes precedence, and a deletion
     * result is handled only when the event does not also report an edit-mode change.
     */
    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        if (event instanceof OrderListModel.OrderListModelChangeEvent) {
            OrderListModel.OrderListModelChangeEvent modelEvent = (OrderListModel.OrderListModelChangeEvent) event;
            if (modelEvent.isEditModeChanged()) {
                setEditMode(modelEvent.isEditMode);
            } else if (modelEvent.isDelFinished()) {
                // delErrNo 0 means the request itself succeeded, and delRes then lists the orders
                // the server could not delete.
                if (modelEvent.delErrNo == 0) {
                    // The checked count must be read before removeDeletedItems and
                    // setEditMode(false), because those drop the states of deleted rows and
                    // uncheck the rest. For example, 5 checked with 2 entries in delRes formats
                    // the first message with 3 and the second with 2.
                    int deleteCount = adapter.getCheckedCount();
                    adapter.removeDeletedItems(modelEvent.delRes);
                    setEditMode(false);

                    // A null or empty failure list means every checked order was deleted, so only
                    // the success toast is shown.
                    if (modelEvent.delRes == null || modelEvent.delRes.length == 0) {
                        Toast.makeText(BNApplication.instance(),
                                BNApplication.instance().getString(R.string.order_tips_del_succeed), Toast.LENGTH_SHORT).show();
                    } else {
                        String tipsTemp1 = BNApplication.instance().getString(R.string.order_tips_del_failed_info1);
                        tipsTemp1 = String.format(tipsTemp1, (deleteCount - modelEvent.delRes.length));
                        String tipsTemp2 = BNApplication.instance().getString(R.string.order_tips_del_failed_info2);
                        tipsTemp2 = String.format(tipsTemp2, modelEvent.delRes.length);

                        Toast.makeText(BNApplication.instance(), tipsTemp1 + tipsTemp2, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // -1 selects the generic error toast and any other nonzero code selects the
                    // delete-failed toast. In both cases edit mode and the check marks are left
                    // unchanged, so the user can retry.
                    if (modelEvent.delErrNo == -1) {
                        Toast.makeText(BNApplication.instance(),
                                BNApplication.instance().getString(R.string.tip_error_toast), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BNApplication.instance(),
                                BNApplication.instance().getString(R.string.order_tips_del_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }

    /**
     * Synchronized with dismissLoadingDialog so creation and show or dismiss do not interleave. If
     * there is no activity yet, nothing is shown, and a later call tries to create the dialog
     * again.
     */
    public synchronized void showLoadingDialog() {
        if (mLoadingDialog == null) {
            Activity act = getActivity();
            if (act != null) {
                mLoadingDialog = UiUtil.createLoadingDialog(act);
                // Touches outside the dialog do not cancel it. A cancel that does happen reaches
                // onCancel through the listener set next.
                mLoadingDialog.setCanceledOnTouchOutside(false);
                mLoadingDialog.setOnCancelListener(this);
            }
        }

        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    /**
     * Only dismisses and keeps the instance, so the next show reuses the same dialog. Dismissing
     * does not invoke the OnCancelListener, so payments are not released here.
     */
    public synchronized void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Runs when the user cancels the loading dialog. It releases both the single-order payment and
     * the shopping-cart payment in the controller, whichever one was in progress.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        ((OrderListPageCtrl) getController()).releasePay();
        ((OrderListPageCtrl) getController()).releaseCartPay();
    }

    /**
     * Reads the adapter's private flag directly, which the enclosing class may do with its inner
     * class.
     */
    public boolean isEditMode() {
        return adapter.isEditMode;
    }

    /**
     * Delegates to the adapter, which also updates the delete bar and tells the controller about
     * the new mode.
     */
    public void setEditMode(boolean enterEditMode) {
        adapter.setEditMode(enterEditMode);
    }

    /**
     * Builds the delete button label. A count of zero or less uses the plain label, and a positive
     * count is formatted into order_list_del_num. For example, 3 formats the count into that
     * string and shrinks the character at index 3 to 0.3125 of normal size. In both cases the
     * character at index 1 is shrunk as well, so the label must have at least 2 characters (4 when
     * a count is shown), or setSpan throws.
     */
    private void updateDelButton(int checkedItemCount) {

        SpannableString spanAll = null;
        if (checkedItemCount <= 0) {
            spanAll = new SpannableString(BNApplication.instance().getString(R.string.order_list_del));
        } else {

            String checkedItemCountStr = String.format(BNApplication.instance().getString(R.string.order_list_del_num),
                    checkedItemCount);

            spanAll = new SpannableString(checkedItemCountStr);
            spanAll.setSpan(new RelativeSizeSpan(0.3125f), 3, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        spanAll.setSpan(new RelativeSizeSpan(0.3125f), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        delButton.setText(spanAll);

    }

    /**
     * Supplies the rows of the list and owns the per-order UI state. It implements
     * OnGlobalLayoutListener so it can measure the width of a freshly inflated row.
     */
    public class OrderListAdapter extends BasicRefreshListViewAdapter implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Keyed by the string orderId + activity_type. For example, orderId "123" with
         * activity_type "2" gives "1232", and a null activity_type gives "123null". Entries live
         * across recycling and refreshes and are removed only for deleted orders.
         */
        private Map<Object, ItemState> itemStates = new HashMap<Object, ItemState>();
        /**
         * Every holder ever created is kept here, so setEditMode can refresh rows that are on
         * screen as well as those held for recycling. The set only grows.
         */
        private Set<ItemHolder> itemHolders = new HashSet<ItemHolder>();
        private boolean isEditMode = false;
        /**
         * A freshly inflated row waiting for its first global layout so its width can be read. It
         * is null while no such row is pending.
         */
        private View itemView = null;
        /**
         * Stays -1 until a row has been measured. Because ViewGroup.LayoutParams.MATCH_PARENT is
         * also -1, edit mode before any measurement still makes the row content fill its parent.
         */
        private int itemWidth = -1;

        @Override
        public View buildItemView(Object object, int position, View convertView, ViewGroup itemRoot) {
            return getItemView((OrderListItemBean) object,
                    position, convertView, itemRoot);
        }

        /**
         * Reuses the ItemHolder stored in the view tag when a recycled view arrives. Otherwise it
         * inflates a new row and registers its holder in itemHolders. It then finds or creates the
         * order's ItemState and binds both to the holder.
         */
        public View getItemView(OrderListItemBean item, int pos,
                                View convertView, ViewGroup itemRoot) {

            View view = convertView;
            ItemHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) BNApplication.getInstance()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.order_list_item, null);
                holder = new ItemHolder(view);
                view.setTag(holder);
                itemHolders.add(holder);

                // Locked on the adapter, as onGlobalLayout is, so that only one pending row is
                // registered for measurement at a time.
                synchronized (this) {
                    if (itemView == null) {
                        itemView = view;
                        itemView.getViewTreeObserver().addOnGlobalLayoutListener(this);
                    }
                }
            } else {
                holder = (ItemHolder) view.getTag();
            }

            // A state is created, unchecked, the first time an order is shown. Later binds find
            // the same state, so check marks and expansion survive scrolling.
            ItemState itemState = itemStates.get(item.orderId + item.activity_type);
            if (itemState == null) {
                itemState = new ItemState(item);
                itemState.reset();
                synchronized (itemStates) {
                    itemStates.put(item.orderId + item.activity_type, itemState);
                }
            }

            // position is set before bind because setPayLayout and refreshView compare it with the
            // first and last index.
            if (holder != null) {
                holder.position = pos;
                holder.bind(item, itemState);
            }
            return view;
        }

        /**
         * The flag is set before the holders are refreshed so that refreshView sees the new mode.
         * resetItemStates then unchecks everything, so entering edit mode reads a checked count of
         * 0. That means updateDelButton(0) shows the plain label and the button starts disabled.
         */
        public void setEditMode(boolean enable) {
            this.isEditMode = enable;
            Object[] holders = itemHolders.toArray();
            for (int i = 0; i < holders.length; i++) {
                ((ItemHolder) holders[i]).refreshView();
            }

            resetItemStates();
            if (enable) {
                delArea.setVisibility(View.VISIBLE);
                int checkedItemCount = getCheckedCount();
                updateDelButton(checkedItemCount);
                delButton.setEnabled(checkedItemCount > 0);
            } else {
                delArea.setVisibility(View.GONE);
            }
            ((OrderListPageCtrl) getController()).setEditMode(enable);
        }

        /**
         * Called after every checkbox change. It recomputes the count and updates the label and
         * enabled state without touching the check marks.
         */
        public void refreshDelButton() {
            if (isEditMode) {
                delArea.setVisibility(View.VISIBLE);
                int checkedItemCount = getCheckedCount();
                updateDelButton(checkedItemCount);
                delButton.setEnabled(checkedItemCount > 0);
            } else {
                delArea.setVisibility(View.GONE);
            }
        }

        /**
         * Counts checked states across the whole map, including orders whose rows are not
         * currently visible.
         */
        private int getCheckedCount() {
            Set<Object> keys;
            int count = 0;
            synchronized (itemStates) {
                keys = itemStates.keySet();
                for (Object key : keys) {
                    ItemState item = itemStates.get(key);
                    if (item != null && item.isChecked) {
                        count++;
                    }
                }
            }
            return count;
        }

        /**
         * Collects checked orders whose activity_type is neither "1" nor "2", null included.
         * Returning a set collapses duplicate orderIds.
         */
        private Set<String> getCheckedPayOrderIds() {
            Set<String> ids = new HashSet<String>();
            Set<Object> keys;
            synchronized (itemStates) {
                keys = itemStates.keySet();
                for (Object key : keys) {
                    ItemState item = itemStates.get(key);
                    if (item != null && item.isChecked && item.orderItem != null && !(("1").equals(item.orderItem.activity_type) || ("2").equals(item.orderItem.activity_type))) {
                        ids.add(item.orderItem.orderId);
                    }
                }
            }
            return ids;
        }

        /**
         * Collects checked orders whose activity_type is exactly "1".
         */
        private Set<String> getCheckedType1OrderIds() {
            Set<String> ids = new HashSet<String>();
            Set<Object> keys;
            synchronized (itemStates) {
                keys = itemStates.keySet();
                for (Object key : keys) {
                    ItemState item = itemStates.get(key);
                    if (item != null && item.isChecked && item.orderItem != null && "1".equals(item.orderItem.activity_type)) {
                        ids.add(item.orderItem.orderId);
                    }
                }
            }
            return ids;
        }

        /**
         * Collects checked orders whose activity_type is exactly "2".
         */
        private Set<String> getCheckedType2OrderIds() {
            Set<String> ids = new HashSet<String>();
            Set<Object> keys;
            synchronized (itemStates) {
                keys = itemStates.keySet();
                for (Object key : keys) {
                    ItemState item = itemStates.get(key);
                    if (item != null && item.isChecked && item.orderItem != null && "2".equals(item.orderItem.activity_type)) {
                        ids.add(item.orderItem.orderId);
                    }
                }
            }
            return ids;
        }

        /**
         * Only clears isChecked. The entries and their expanded flags are kept.
         */
        private void resetItemStates() {

            Set<Object> keys;
            synchronized (itemStates) {
                keys = itemStates.keySet();
                for (Object key : keys) {
                    ItemState item = itemStates.get(key);
                    if (item != null) {
                        item.reset();
                    }
                }
            }
        }

        /**
         * Treats every checked state whose orderId is not in the failure list as deleted. For
         * example, with A, B and C checked and a failure list of [B], A and C are removed while B
         * stays checked until setEditMode(false) resets it. Matching is by orderId alone, so one
         * failure entry keeps every checked state with that orderId, whatever its activity_type.
         */
        private void removeDeletedItems(OrderListDelNetBean.OrderListDelItemBean[] failedDeletion) {
            List<OrderListItemBean> deletedItems = new ArrayList<OrderListItemBean>();
            List<ItemState> deletedItemStates = new ArrayList<ItemState>();

            HashSet<String> orderIds = new HashSet<String>();
            // A null failure array means nothing failed. Null entries and null orderIds are
            // skipped.
            if (failedDeletion != null) {
                for (int i = 0; i < failedDeletion.length; i++) {
                    if (failedDeletion[i] != null && failedDeletion[i].orderId != null) {
                        orderIds.add(failedDeletion[i].orderId);
                    }
                }
            }

            Set<Object> keys;
            synchronized (itemStates) {
                keys = itemStates.keySet();
                for (Object key : keys) {
                    ItemState item = itemStates.get(key);
                    if (item != null && item.isChecked) {
                        // Every checked state is assumed to hold a non-null orderItem, which bind
                        // sets on every row it shows.
                        if (!orderIds.contains(item.orderItem.orderId)) {
                            deletedItems.add(item.orderItem);
                            deletedItemStates.add(item);
                        }
                    }
                }
            }
            // The collected beans are passed to delItems, and the list is redrawn before the
            // states are dropped.
            delItems(deletedItems);
            notifyDataSetChanged();

            // Removal happens after the keySet loop has ended, because removing from a HashMap
            // while iterating its key set would make the iteration throw.
            for (ItemState state : deletedItemStates) {
                itemStates.remove(state.orderItem.orderId + state.orderItem.activity_type);
            }
        }

        /**
         * UI state of one order that outlives the row view showing it. bind replaces orderItem
         * with the latest bean each time.
         */
        public class ItemState {
            public OrderListItemBean orderItem;
            public boolean isChecked;
            /**
             * Set by a click on the "more" row and never cleared by reset, so a cart once expanded
             * stays expanded across edit-mode changes and refreshes.
             */
            public boolean expanded = false;

            public ItemState(OrderListItemBean item) {
                this.orderItem = item;
            }

            public void reset() {
                isChecked = false;
            }
        }

        @Override
        public void onGlobalLayout() {
            synchronized (this) {
                if (itemView != null) {
                    itemWidth = itemView.getMeasuredWidth();
                    itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    itemView = null;
                }
            }
        }

        /**
         * Caches the views of one list row and handles its clicks, long clicks and checkbox
         * changes. Status 1 orders use the cart and title area, with up to two fixed sub-rows plus
         * extras inflated as needed. Every other status uses normalLayout.
         */
        public class ItemHolder implements View.OnClickListener,
                View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

            private View itemRoot;

            private ViewGroup contentLayout;

            private View delHolder;
            private CheckBox delCheck;

            private View devider;
            private NetworkThumbView thumb;
            private ImageView cover;
            private TextView title;
            private TextView priceView;
            private TextView amountView;
            private TextView expireView;
            private TextView statusView;
            private Button btn;
            private RatingBar ratingBar;
            private View dividerArea;
            private View dividerLayout;

            private LinearLayout normalLayout;

            private RelativeLayout titleLayout;
            private TextView totalNumView;
            private TextView inFactPriceView;
            private TextView payButton;

            /**
             * The two sub-rows that exist in the row layout. A third cart product and beyond go to
             * extraSubHolders.
             */
            private SubItemHolder[] subHolders = new SubItemHolder[2];

            private View moreTopDivider;
            private RelativeLayout moreLayout;

            /**
             * Sub-rows inflated for carts with more than two products. They are kept for reuse by
             * later binds, and refreshView hides those beyond the current cart.
             */
            private Vector<SubItemHolder> extraSubHolders;
            private LinearLayout cartLayout;
            private View bottomDivider;

            //区分是否显示多个商品项
            private int subCount = 1;

            /**
             * One product line inside the cart area, used for cart products and for a single
             * pending order.
             */
            private class SubItemHolder {

                private NetworkThumbView thumb;
                private TextView title;
                private TextView priceView;
                private TextView amountView;
                private TextView statusView;
                private View divider;
                private View rootView;

                public SubItemHolder(ItemHolder holder, View rootView) {
                    this.rootView = rootView;
                    divider = rootView.findViewById(R.id.order_list_title_devider);
                    thumb = (NetworkThumbView) rootView.findViewById(R.id.sub_order_img);
                    title = (TextView) rootView.findViewById(R.id.sub_order_title);
                    priceView = (TextView) rootView.findViewById(R.id.sub_order_price);
                    amountView = (TextView) rootView.findViewById(R.id.sub_order_amount);
                    statusView = (TextView) rootView.findViewById(R.id.sub_order_status);
                }

                /**
                 * Fills the line from a cart entry only when tuanDetail is non-null. Image and
                 * title are written only when present, so missing values keep whatever a recycled
                 * line showed before.
                 */
                public void bindShoppingCart(OrderListShoppingCartList item) {
                    if (item.tuanDetail != null) {
                        if (!TextUtils.isEmpty(item.tuanDetail.tinyImage)) {
                            thumb.setImage(item.tuanDetail.tinyImage);
                        }

                        if (!ValueUtil.isEmpty(item.tuanDetail.minTitle)) {
                            title.setText(item.tuanDetail.minTitle);
                        } else if (!ValueUtil.isEmpty(item.tuanDetail.businessTitle)) {
                            title.setText(item.tuanDetail.businessTitle);
                        }

                        // totalMoney falls back to 0 when parseIntOrDefault cannot use it. The
                        // formatted string must be at least 4 characters long for the half-size
                        // span at index 3.
                        String priceTemp = String.format(getController().getString(R.string.order_price), OrderUtils
                                .buildPriceSpanSimple(OrderUtils.parseIntOrDefault(item.totalMoney, 0), -1, null));
                        SpannableString priceSpan = new SpannableString(priceTemp);
                        priceSpan.setSpan(new RelativeSizeSpan(0.5f), 3, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        priceView.setText(priceSpan);

                        // The status text is written only for status 1. Any other status leaves
                        // the line's previous status text in place.
                        int status = OrderUtils.parseIntOrDefault(item.status, 1);
                        if (1 == status) {
                            statusView.setText(getController().getString(R.string.order_list_shopping_cart_status_paying));
                        }

                        String amountTemp = String.format(getController().getString(R.string.order_amount), item.count);
                        SpannableString amountSpan = new SpannableString(amountTemp);
                        amountSpan.setSpan(new RelativeSizeSpan(0.5f), 3, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        amountView.setText(amountSpan);
                    }
                }

                /**
                 * Same layout as bindShoppingCart, but fed from the order bean itself. Price,
                 * status and amount are written even when tuan_detail is null, and only image and
                 * title depend on it.
                 */
                private void bindItem(OrderListItemBean orderItem) {
                    if (orderItem != null) {
                        if (orderItem.tuan_detail != null && !TextUtils.isEmpty(orderItem.tuan_detail.tiny_image)) {
                            thumb.setImage(orderItem.tuan_detail.tiny_image);
                        }

                        if (orderItem.tuan_detail != null && !ValueUtil.isEmpty(orderItem.tuan_detail.min_title)) {
                            title.setText(orderItem.tuan_detail.min_title);
                        } else if (orderItem.tuan_detail != null && !ValueUtil.isEmpty(orderItem.tuan_detail.business_title)) {
                            title.setText(orderItem.tuan_detail.business_title);
                        }

                        String priceTemp = String.format(getController().getString(R.string.order_price), OrderUtils
                                .buildPriceSpanSimple(OrderUtils.parseIntOrDefault(orderItem.totalMoney, 0), -1, null));
                        SpannableString priceSpan = new SpannableString(priceTemp);
                        priceSpan.setSpan(new RelativeSizeSpan(0.5f), 3, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        priceView.setText(priceSpan);

                        int status = OrderUtils.parseIntOrDefault(orderItem.status, 1);
                        if (1 == status) {
                            statusView.setText(getController().getString(R.string.order_list_shopping_cart_status_paying));
                        }
                        String amountTemp = String.format(getController().getString(R.string.order_amount), orderItem.count);
                        SpannableString amountSpan = new SpannableString(amountTemp);
                        amountSpan.setSpan(new RelativeSizeSpan(0.5f), 3, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        amountView.setText(amountSpan);
                    }
                }
            }

            /**
             * Wires the row click, long click and checkbox, and looks up every child view once so
             * bind and refreshView only change them.
             */
            public ItemHolder(View view) {
                this.itemRoot = view;
                this.itemRoot.setOnClickListener(this);
                this.itemRoot.setOnLongClickListener(this);

                delHolder = view.findViewById(R.id.chk_del_holder);
                delHolder.setVisibility(View.GONE);
                delCheck = (CheckBox) view.findViewById(R.id.chk_del);
                // Unchecked before the listener is attached, so this initial state does not go
                // through onCheckedChanged.
                delCheck.setChecked(false);
                delCheck.setOnCheckedChangeListener(this);

                contentLayout = (ViewGroup) view.findViewById(R.id.content);

                normalLayout = (LinearLayout) view.findViewById(R.id.order_list_item_normal);
                devider = view.findViewById(R.id.tuan_devider);
                thumb = (NetworkThumbView) view.findViewById(R.id.tuan_img);
                cover = (ImageView) view.findViewById(R.id.tuan_cover);
                title = (TextView) view.findViewById(R.id.tuan_title);
                priceView = (TextView) view.findViewById(R.id.tuan_price);
                amountView = (TextView) view.findViewById(R.id.tuan_amount);
                expireView = (TextView) view.findViewById(R.id.tuan_expire);
                statusView = (TextView) view.findViewById(R.id.tuan_status);
                btn = (Button) view.findViewById(R.id.tuan_btn);
                btn.setOnClickListener(this);
                ratingBar = (RatingBar) view.findViewById(R.id.tuan_rating);
                dividerLayout = view.findViewById(R.id.order_list_devider_area_layout);
                dividerArea = view.findViewById(R.id.devider_area);

                titleLayout = (RelativeLayout) view.findViewById(R.id.order_list_title);
                totalNumView = (TextView) view.findViewById(R.id.order_list_total_num);
                inFactPriceView = (TextView) view.findViewById(R.id.order_list_in_fact_price);
                payButton = (Button) view.findViewById(R.id.order_list_pay_btn);
                payButton.setOnClickListener(this);

                // The two fixed sub-rows of the cart area. refreshView shows or hides them by
                // index.
                subHolders[0] = new SubItemHolder(this, view.findViewById(R.id.order_lost_shoppingcart_show1));
                subHolders[1] = new SubItemHolder(this, view.findViewById(R.id.order_lost_shoppingcart_show2));

                moreTopDivider = view.findViewById(R.id.shopping_cart_show_more_top_devider);
                moreLayout = (RelativeLayout) view.findViewById(R.id.shopping_cart_show_more);
                // A click here expands the cart to show every product.
                moreLayout.setOnClickListener(this);

                extraSubHolders = new Vector<SubItemHolder>();

                cartLayout = (LinearLayout) view.findViewById(R.id.order_list_shopingcart);
                bottomDivider = view.findViewById(R.id.order_list_bottom_devider_line);

            }

            /**
             * Set by getItemView before each bind. It decides the top divider in setPayLayout and
             * the bottom and row dividers in refreshView.
             */
            public int position;

            /**
             * Writes the shared fields first, then hides the optional widgets and shows only those
             * the status calls for. refreshView runs last and applies edit-mode colouring on top.
             */
            public void bind(OrderListItemBean item, ItemState itemState) {
                String label;

                // Unlike the sub-rows, which use TextUtils.isEmpty, this check lets an empty image
                // string through to setImage.
                if ((item.tuan_detail != null)) {
                    if (item.tuan_detail.tiny_image != null) {
                        thumb.setImage(item.tuan_detail.tiny_image);
                    }
                }

                if ((item.tuan_detail != null && !ValueUtil.isEmpty(item.tuan_detail.min_title))) {
                    title.setText(item.tuan_detail.min_title);
                } else if ((item.tuan_detail != null
                        && !ValueUtil.isEmpty(item.tuan_detail.business_title))) {
                    title.setText(item.tuan_detail.business_title);
                }

                label = String.format(getController().getString(R.string.order_price),
                        OrderUtils.buildPriceSpanSimple(OrderUtils.parseIntOrDefault(item.totalMoney, 0), -1, null));
                SpannableString spanAll = new SpannableString(label);
                spanAll.setSpan(new RelativeSizeSpan(0.5f), 3, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                priceView.setText(spanAll);

                label = String.format(getController().getString(R.string.order_amount), item.count);
                SpannableString spanAll1 = new SpannableString(label);
                spanAll1.setSpan(new RelativeSizeSpan(0.5f), 3, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                amountView.setText(spanAll1);

                // The expiry label is prepared for every order with details, but expireView is
                // hidden just below and made visible only in the order_status 14 branch.
                if (item != null && item.tuan_detail != null) {
                    label = String.format(BNApplication.instance().getString(R.string.order_expire),
                            OrderUtils.formatDate(item.tuan_detail.deal_expire_time));
                    SpannableString span = new SpannableString(label);
                    // Shrinks the character at index 5 to half size, so the formatted expiry label
                    // needs at least 6 characters.
                    span.setSpan(new RelativeSizeSpan(0.5f), 5, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    expireView.setText(span);
                }

                // The rating bar is display-only and is hidden below on every bind.
                ratingBar.setIsIndicator(true);

                // The second argument of each parseIntOrDefault call is the fallback used when the
                // field is not a usable integer: type 1, status 1, commentStatus 0 and
                // order_status -2.
                int type = OrderUtils.parseIntOrDefault(item.type, 1);
                int status = OrderUtils.parseIntOrDefault(item.status, 1);
                int commentStatus = OrderUtils.parseIntOrDefault(item.commentStatus, 0);
                int orderStatus = OrderUtils.parseIntOrDefault(item.order_status, -2);

                // Reset on every bind so that a recycled row does not keep the widgets shown for
                // the order it displayed before.
                expireView.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                btn.setVisibility(View.GONE);
                ratingBar.setVisibility(View.GONE);

                // Status 1 switches to the cart or pay layout, shows money as the amount to pay
                // and the count as the total, and sets up the pay button.
                if (1 == status) {
                    boolean isSellOff = false;

                    setPayLayout(true);

                    inFactPriceView.setText(OrderUtils.buildPriceSpanSimple(OrderUtils.parseIntOrDefault(item.money, 0), 1, null));

                    String tipsTemp = getController().getString(R.string.order_list_shopping_cart_total_num);
                    tipsTemp = String.format(tipsTemp, item.count);
                    totalNumView.setText(tipsTemp);

                    SpannableString payStrSp = new SpannableString(BNApplication.instance().getString(R.string.order_list_btn_pay));
                    // 0.3f / 1.3f is about 0.23, applied to the character at index 1 of the pay
                    // label.
                    payStrSp.setSpan(new RelativeSizeSpan(0.3f / 1.3f), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    payButton.setText(payStrSp);
                    payButton.setVisibility(View.VISIBLE);
                    // onClick compares this tag by reference to pick the pay action.
                    payButton.setTag(PAY_BTN_TAG);

                    String activityType = item.activity_type;
                    // activity_type is read with a fallback of 0, so only a value of 2 selects the
                    // cart branch.
                    if (ValueUtil.string2Integer(activityType, 0) == 2) {

                        if (item.shoppingCartList != null && item.shoppingCartList.length > 0) {
                            // subCount changes only here, for an empty cart and for the
                            // single-item case, so other statuses keep the value from the
                            // holder's previous bind.
                            subCount = item.shoppingCartList.length;

                            LayoutInflater inflater = null;

                            // Products 0 and 1 use the fixed sub-rows. Product i from 2 on reuses
                            // extraSubHolders[i - 2] when it exists, or else inflates a new line
                            // into cartLayout. For example, 5 products with one existing extra
                            // reuse it for i = 2 and inflate two more, leaving three extras.
                            for (int i = 0; i < item.shoppingCartList.length; ++i) {
                                SubItemHolder subHolder = null;

                                if (i < 2) {
                                    subHolder = subHolders[i];

                                    subHolder.bindShoppingCart(item.shoppingCartList[i]);
                                } else {
                                    if (i - 2 < extraSubHolders.size()) {
                                        subHolder = extraSubHolders.get(i - 2);

                                        subHolder.bindShoppingCart(item.shoppingCartList[i]);
                                    } else {
                                        // The inflater is fetched only once, and only when a new
                                        // line actually has to be inflated.
                                        if (inflater == null) {
                                            inflater = (LayoutInflater) BNApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        }

                                        View view = inflater.inflate(R.layout.order_list_sub_item, null);

                                        cartLayout.addView(view);

                                        subHolder = new SubItemHolder(this, view);

                                        subHolder.bindShoppingCart(item.shoppingCartList[i]);
                                        extraSubHolders.add(subHolder);
                                    }
                                }
                            }

                            // When every cart product's group buy has ended, the order counts as
                            // sold off and cannot be paid.
                            if (OrderUtils.allShoppingCartGroupbuyEnded(item.shoppingCartList)) {
                                isSellOff = true;
                                payButton.setEnabled(false);
                            }
                        } else {
                            // An empty or missing cart hides both fixed sub-rows in refreshView
                            // and disables paying.
                            subCount = 0;
                            isSellOff = true;
                        }
                    } else {
                        // A pending order outside a cart shows as a single product line in the
                        // first sub-row.
                        subCount = 1;
                        subHolders[0].bindItem(item);

                        boolean isTuanExpired = false;
                        // Without tuan_detail the order is not treated as expired. An end time
                        // that cannot be parsed falls back to Long.MAX_VALUE and therefore never
                        // counts as passed. Server time is divided by 1000 because the end time is
                        // compared in seconds.
                        if (item.tuan_detail != null) {

                            // expired when the end time is missing or already passed
                            isTuanExpired = TextUtils.isEmpty(item.tuan_detail.grouponEndTime)
                                    || (DateUtil.serverTimeMillis() / 1000 > OrderUtils
                                    .parseLongOrDefault(item.tuan_detail.grouponEndTime, Long.MAX_VALUE))
                                    ? true : false;
                        }

                        if (isTuanExpired) {
                            isSellOff = true;
                        }
                    }

                    // The Boolean stored under the button's id is what refreshView reads to
                    // restore the enabled state when edit mode ends.
                    payButton.setEnabled(!isSellOff);
                    payButton.setTag(R.id.order_list_pay_btn, !isSellOff);

                } else if (status == -1) {
                    // Cancelled orders use the normal layout with only the status text shown.
                    setPayLayout(false);
                    statusView.setText(BNApplication.instance().getString(R.string.order_status_canceled));
                    statusView.setVisibility(View.VISIBLE);

                } else if (status == -2) {
                    // Deleted orders are shown the same way, with the deleted status text.
                    setPayLayout(false);
                    statusView.setText(BNApplication.instance().getString(R.string.order_status_deleted));
                    statusView.setVisibility(View.VISIBLE);
                } else if (status == 2) {
                    // Paid orders are checked in this order: comment status, then order_status,
                    // then type with delivery status. The first match wins.
                    setPayLayout(false);
                    // Already commented. Orders with activity_type "1" show the paid text, and
                    // others show the commented or offline-commented text.
                    if (commentStatus == 2) {
                        if ("1".equals(item.activity_type)) {
                            statusView.setText(BNApplication.instance().getString(R.string.order_menu_payed));
                            statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
                            statusView.setVisibility(View.VISIBLE);
                        } else {
                            statusView.setText(BNApplication.instance().getString(item.hasOffLineComment
                                    ? R.string.order_status_commented_offline : R.string.order_status_commented));
                            statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
                            statusView.setVisibility(View.VISIBLE);
                        }
                    } else if (commentStatus == 1) {
                        // Comment pending. When the controller's show type is 1 and the order has
                        // red-packet text, that text labels the button. Otherwise the default
                        // comment label is used.
                        boolean hasHB = false;

                        int showType = ((OrderListPageCtrl) getController()).getShowType();

                        String hbComment = getHongbaoText(item.hongbao);
                        if (showType == 1 && !ValueUtil.isEmpty(hbComment)) {
                            btn.setText(hbComment);
                            hasHB = true;
                        }

                        if (!hasHB) {
                            SpannableString redPaperSp = new SpannableString(BNApplication.instance().getString(R.string.order_list_btn_commet));
                            redPaperSp.setSpan(new RelativeSizeSpan(0.3f / 1.3f), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            btn.setText(redPaperSp);
                        }

                        btn.setVisibility(View.VISIBLE);
                        // The string tag selects the comment action in onClick. The Boolean under
                        // the button's id lets refreshView enable it outside edit mode.
                        btn.setTag(COMMENT_BTN_TAG);
                        btn.setTag(R.id.tuan_btn, true);

                        // When cer_type is 2, subType is "1" and the raw status string is not "2",
                        // the comment button is hidden again and a status text replaces it. That
                        // text is the paid text for activity_type "1" and the abnotused text
                        // otherwise.
                        if (OrderUtils.parseIntOrDefault(item.cer_type, 1) == 2
                                && (item.subType != null && item.subType.equals("1")) && (item.status != null && !item.status.equals("2"))) {
                            btn.setVisibility(View.GONE);

                            if ("1".equals(item.activity_type)) {
                                statusView.setText(BNApplication.instance().getString(R.string.order_menu_payed));
                                statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
                            } else {
                                statusView.setText(BNApplication.instance().getString(R.string.order_status_abnotused));
                            }
                        }

                    } else if (orderStatus == 15) {
                        // order_status 15 shows the expired text in grey.
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText(BNApplication.instance().getString(R.string.order_status_expired));
                        statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
                    } else if (orderStatus == 14) {
                        // The expiry date is shown only when an expire time exists and
                        // activity_type is not "1".
                        if (item.tuan_detail != null && item.tuan_detail.deal_expire_time != null
                                && item.tuan_detail.deal_expire_time.length() > 0) {

                            if (!"1".equals(item.activity_type)) {
                                expireView.setVisibility(View.VISIBLE);
                            }
                        }

                        statusView.setVisibility(View.VISIBLE);
                        if ("1".equals(item.activity_type)) {
                            statusView.setText(BNApplication.instance().getString(R.string.order_menu_payed));
                            statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
                        } else {
                            statusView.setText(BNApplication.instance().getString(R.string.order_status_notused));
                            statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_green));
                        }
                        // Overrides the text just set with the abnotused text when cer_type is 2
                        // and subType is "1". The colour chosen above is kept.
                        if (OrderUtils.parseIntOrDefault(item.cer_type, 1) == 2
                                && (item.subType != null && item.subType.equals("1"))) {
                            statusView.setText(BNApplication.instance().getString(R.string.order_status_abnotused));
                        }
                    } else if (orderStatus == 16) {
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText(BNApplication.instance().getString(R.string.order_status_refunding));
                        statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_dark_red));
                    } else if (orderStatus == 17) {
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText(BNApplication.instance().getString(R.string.order_status_refund_canceled));
                        statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_dark_red));
                    } else if (orderStatus == 18) {
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText(BNApplication.instance().getString(R.string.order_status_refund_failed));
                        statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_dark_red));
                    } else if (orderStatus == 19 || orderStatus == 23) {
                        // order_status 19 and 23 both show the refunded text.
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText(BNApplication.instance().getString(R.string.order_status_refunded));
                        statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
                    } else if (type == 1 && orderStatus == 20) {
                        // Only type 1 orders use the near-expire text for order_status 20.
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText(BNApplication.instance().getString(R.string.order_status_near_expire));
                        statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_green));
                    } else if (type == 2 && OrderUtils.parseIntOrDefault(item.deliveryStatus, 2) == 2) {
                        // For type 2 orders with delivery status 2, the to-be-received text is
                        // shown unless pay_time_flag is 1.
                        if (OrderUtils.parseIntOrDefault(item.pay_time_flag, 0) != 1) {
                            statusView.setVisibility(View.VISIBLE);
                            statusView.setText(BNApplication.instance().getString(R.string.order_status_to_received));
                            statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
                        }
                    } else if (type == 2 && OrderUtils.parseIntOrDefault(item.deliveryStatus, 2) == 1) {
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText(BNApplication.instance().getString(R.string.order_status_not_send));
                        statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
                    }
                }

                // The shared state now points to this bean, so refreshView, the click handlers and
                // the delete getters all read current data.
                itemState.orderItem = item;
                this.itemState = itemState;
                // Runs last so that edit-mode colours and visibility override what the status
                // branches set.
                refreshView();
            }

            /**
             * true shows the cart and pay layout with all of its dividers. false shows the normal
             * layout, with the top divider only on the first row and the bottom divider only on
             * the last, both based on position.
             */
            private void setPayLayout(boolean b) {
                if (true == b) {
                    normalLayout.setVisibility(View.GONE);

                    cartLayout.setVisibility(View.VISIBLE);

                    titleLayout.setVisibility(View.VISIBLE);
                    dividerArea.setVisibility(View.VISIBLE);
                    dividerLayout.setVisibility(View.VISIBLE);
                    bottomDivider.setVisibility(View.VISIBLE);
                } else {
                    normalLayout.setVisibility(View.VISIBLE);

                    cartLayout.setVisibility(View.GONE);

                    titleLayout.setVisibility(View.GONE);
                    if (position == 0) {
                        dividerLayout.setVisibility(View.VISIBLE);
                    } else {
                        dividerLayout.setVisibility(View.GONE);
                    }
                    if (position == getCount() - 1) {
                        bottomDivider.setVisibility(View.VISIBLE);
                    } else {
                        bottomDivider.setVisibility(View.GONE);
                    }
                }
            }

            private ItemState itemState;

            /**
             * Decides whether refreshView greys a row in edit mode. order_status 19, 22 or 23 or
             * status 1 are deletable, and so are type 2 orders with commentStatus 2. For example,
             * status 2, type 1 and order_status 14 return false. type is read through itemState,
             * whose orderItem bind has already set to the same bean.
             */
            private boolean isDeletable(OrderListItemBean item) {
                int order_status = OrderUtils.parseIntOrDefault(item.order_status, -2);
                int commentStatus = OrderUtils.parseIntOrDefault(item.commentStatus, 0);
                int status = OrderUtils.parseIntOrDefault(item.status, 1);
                int type = OrderUtils.parseIntOrDefault(itemState.orderItem.type, 1);
                if (22 == order_status
                        || 19 == order_status || 23 == order_status
                        || 1 == status) {
                    return true;
                }
                if (2 == type) {
                    if (commentStatus == 2) {
                        return true;
                    }
                }

                return false;
            }

            /**
             * Sets the title colour and the colour of the price, amount and expiry texts. The
             * status text is coloured separately.
             */
            private void setTextColors(int titleColor, int textColor) {
                title.setTextColor(titleColor);
                priceView.setTextColor(textColor);
                amountView.setTextColor(textColor);
                expireView.setTextColor(textColor);
            }

            /**
             * Recolours the status text for paid orders, following the same branch order as bind.
             * The final step turns grey2 into black. For example, a row greyed in edit mode whose
             * branch sets no colour would otherwise stay grey after leaving edit mode.
             */
            private void updateStatusColor(OrderListItemBean item) {
                int type = OrderUtils.parseIntOrDefault(item.type, 1);
                int status = OrderUtils.parseIntOrDefault(item.status, 1);
                int commentStatus = OrderUtils.parseIntOrDefault(item.commentStatus, 0);
                int orderStatus = OrderUtils.parseIntOrDefault(item.order_status, -2);
                if (status == 2) {
                    if (commentStatus == 2) {
                        if ("1".equals(item.activity_type)) {
                            statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_item_status_font_color));
                        } else {
                            statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_item_status_font_color));
                        }
                    } else if (commentStatus == 1) {
                        if (OrderUtils.parseIntOrDefault(item.cer_type, 1) == 2
                                && (item.subType != null && item.subType.equals("1")) && (item.status != null && !item.status.equals("2"))) {

                            if ("1".equals(item.activity_type)) {
                                statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_item_status_font_color));
                            }
                        }

                    } else if (orderStatus == 15) {
                        statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_item_status_font_color));
                    } else if (orderStatus == 14) {
                        if ("1".equals(item.activity_type)) {
                            statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_item_status_font_color));
                        } else {
                            statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_dark_green));
                        }
                    } else if (orderStatus == 16) {
                        statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_dark_red));
                    } else if (orderStatus == 17) {
                        statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_dark_red));
                    } else if (orderStatus == 18) {
                        statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_dark_red));
                    } else if (orderStatus == 19 || orderStatus == 23) {
                        statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_item_status_font_color));
                    } else if (type == 1 && orderStatus == 20) {
                        statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_dark_green));
                    } else if (type == 2 && OrderUtils.parseIntOrDefault(item.deliveryStatus, 2) == 2) {
                        if (OrderUtils.parseIntOrDefault(item.pay_time_flag, 0) == 1) {
                            statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_item_status_font_color));
                        }
                    } else if (type == 2 && OrderUtils.parseIntOrDefault(item.deliveryStatus, 2) == 1) {
                        statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_item_status_font_color));
                    }
                }

                if (statusView.getCurrentTextColor() == BNApplication.instance().getResources().getColor(R.color.order_list_grey2)) {
                    statusView.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_black));
                }

            }

            /**
             * Applies the mode-dependent appearance: tips, greyed or normal colours, checkbox
             * visibility, content width, button enablement, dividers and how many cart lines are
             * visible. It is called from bind, setEditMode and the "more" click.
             */
            public void refreshView() {
                if (isEditMode) {
                    if (delStatus == 0) {
                        tipsLayout.setVisibility(View.VISIBLE);
                        ((TextView) tipsLayout.getChildAt(0)).setText(BNApplication.instance().getResources().getString(R.string.order_tips_cannot_del));
                    } else if (delStatus == 1 || delStatus == 2 || delStatus == 3) {
                        tipsLayout.setVisibility(View.GONE);
                    } else if (delStatus == 10) {
                        tipsLayout.setVisibility(View.VISIBLE);
                        ((TextView) tipsLayout.getChildAt(0)).setText(BNApplication.instance().getResources().getString(R.string.order_tips_cannot_del2));
                    } else if (delStatus == 4) {
                        tipsLayout.setVisibility(View.VISIBLE);
                        ((TextView) tipsLayout.getChildAt(0)).setText(BNApplication.instance().getResources().getString(R.string.order_tips_cannot_del3));
                    }
                    // Rows that cannot be deleted are greyed and covered in edit mode. Their
                    // checkbox is made INVISIBLE rather than GONE, so it still takes up its space.
                    if (!isDeletable(itemState.orderItem)) {
                        int grayColor = BNApplication.instance().getResources().getColor(R.color.order_list_grey2);
                        setTextColors(grayColor, grayColor);
                        statusView.setTextColor(grayColor);
                        cover.setVisibility(View.VISIBLE);
                        delHolder.setVisibility(View.INVISIBLE);
                    } else {
                        setTextColors(BNApplication.instance().getResources().getColor(R.color.order_list_mid_dark_black),
                                BNApplication.instance().getResources().getColor(R.color.order_list_item_status_font_color));
                        updateStatusColor(itemState.orderItem);
                        cover.setVisibility(View.GONE);
                        delHolder.setVisibility(View.VISIBLE);
                    }
                } else {
                    tipsLayout.setVisibility(View.GONE);
                    setTextColors(BNApplication.instance().getResources().getColor(R.color.order_list_mid_dark_black),
                            BNApplication.instance().getResources().getColor(R.color.order_list_item_status_font_color));
                    updateStatusColor(itemState.orderItem);
                    cover.setVisibility(View.GONE);
                    delHolder.setVisibility(View.GONE);
                }
                // In edit mode the content is fixed to the measured row width. While itemWidth is
                // still -1, this equals MATCH_PARENT.
                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                if (isEditMode) {
                    layoutParam.width = itemWidth;
                } else {
                    layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                contentLayout.setLayoutParams(layoutParam);
                // If this changes the checkbox state it fires onCheckedChanged, which only writes
                // the same flag back and refreshes the delete bar.
                delCheck.setChecked(itemState.isChecked);

                // Uses the Boolean tag when it is present and otherwise the current mode. Both
                // buttons are enabled only outside edit mode and only when allowed. For example,
                // with no tag outside edit mode, allowOperation is false and the button stays
                // disabled.
                boolean allowOperation = (Boolean) (btn.getTag(R.id.tuan_btn) == null ? isEditMode
                        : btn.getTag(R.id.tuan_btn));
                btn.setEnabled(!isEditMode && allowOperation);

                // The last row hides its separator.
                if (position == getCount() - 1) {
                    devider.setVisibility(View.INVISIBLE);
                } else {
                    devider.setVisibility(View.VISIBLE);
                }
                allowOperation = (Boolean) (payButton.getTag(R.id.order_list_pay_btn) == null ? isEditMode
                        : payButton.getTag(R.id.order_list_pay_btn));
                payButton.setEnabled(!isEditMode && allowOperation);


                // "More" appears only when the cart has more than two products and has not been
                // expanded yet.
                if (this.subCount <= 2) {
                    moreLayout.setVisibility(View.GONE);
                } else {
                    moreLayout.setVisibility(View.VISIBLE);
                }

                int shownCount = this.subCount;

                if (itemState.expanded) {
                    moreLayout.setVisibility(View.GONE);

                } else {
                    // A collapsed cart shows at most two lines. For example, 5 products show 2
                    // lines plus "more" when collapsed and all 5 when expanded.
                    shownCount = (this.subCount < 2 ? this.subCount : 2);
                }

                // Each visible line gets a 10dp left margin on its divider, and the "more" divider
                // gets the same margin whenever a fixed line is shown.
                int i = 0;
                for (; i < shownCount; ++i) {

                    if (i < 2) {
                        subHolders[i].rootView.setVisibility(View.VISIBLE);

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subHolders[i].divider
                                .getLayoutParams();
                        params.leftMargin = UiUtil.dip2px(BNApplication.instance(), 10);

                        subHolders[i].divider.setLayoutParams(params);

                        RelativeLayout.LayoutParams morePara = (RelativeLayout.LayoutParams) moreTopDivider
                                .getLayoutParams();
                        morePara.leftMargin = UiUtil.dip2px(BNApplication.instance(), 10);

                        moreTopDivider.setLayoutParams(morePara);
                    } else {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) extraSubHolders
                                .get(i - 2).divider.getLayoutParams();
                        params.leftMargin = UiUtil.dip2px(BNApplication.instance(), 10);
                        extraSubHolders.get(i - 2).divider.setLayoutParams(params);

                        extraSubHolders.get(i - 2).rootView.setVisibility(View.VISIBLE);
                    }

                }

                // Fewer than two visible lines: the unused fixed lines are hidden, along with
                // every extra line.
                if (i < 2) {
                    for (; i < 2; ++i) {
                        subHolders[i].rootView.setVisibility(View.GONE);
                    }

                    for (int j = 0; j < extraSubHolders.size(); ++j) {
                        extraSubHolders.get(j).rootView.setVisibility(View.GONE);
                    }
                }

                // Hides extra lines from index i - 2 upward. For example, i = 3 with three extras
                // hides extras 1 and 2. When fewer than two lines were shown, i has already
                // reached 2 here, so all extras are hidden again.
                if (i < extraSubHolders.size() + 2) {
                    for (int j = i; j < extraSubHolders.size() + 2; ++j) {
                        extraSubHolders.get(j - 2).rootView.setVisibility(View.GONE);
                    }
                }

            }

            /**
             * onClick compares these tags with ==, which works because the very same constant
             * objects are stored with setTag.
             */
            private static final String COMMENT_BTN_TAG = "BTN_TAG_GOTO_COMMENT";
            private static final String PAY_BTN_TAG = "BTN_TAG_GOTO_PAY";

            @Override
            public void onClick(View v) {
                // A row click in edit mode only toggles the checkbox, which goes through the
                // checks in onCheckedChanged. Outside edit mode the order opens according to its
                // status.
                if (v == itemRoot) {
                    if (OrderListAdapter.this.isEditMode) {
                        delCheck.setChecked(!delCheck.isChecked());
                    } else {
                        if (itemState == null || itemState.orderItem == null) {
                            return;
                        }
                        int status = OrderUtils.parseIntOrDefault(itemState.orderItem.status, 1);

                        if (status == 1) {
                            // For status 1, activity_type "1" opens nothing, activity_type "2"
                            // opens the detail with the flag true, and other types open it with
                            // false. The tracking event is sent in every case.
                            if (!("1".equals(itemState.orderItem.activity_type))) {
                                if ("2".equals(itemState.orderItem.activity_type)) {

                                    ((OrderListPageCtrl) getController()).openOrderDetail(itemState.orderItem
                                            .orderId, itemState.orderItem.s, true);

                                } else {
                                    ((OrderListPageCtrl) getController()).openOrderDetail(itemState.orderItem
                                            .orderId, itemState.orderItem.s, false);
                                }
                            }
                            OrderUtils.trackEventByResIds(R.string.order_statistic_notpaid_detail_id,
                                    R.string.order_statistic_notpaid_detail_ext);
                        } else if (status == 2) {
                            // For paid orders, activity_type "1" redirects to detailUrl and every
                            // other type opens the order detail.
                            if ("1".equals(itemState.orderItem.activity_type)) {
                                ((OrderListPageCtrl) getController()).redirectTo(itemState.orderItem.detailUrl);
                            } else {
                                ((OrderListPageCtrl) getController()).openOrderDetail(itemState.orderItem.orderId,
                                        itemState.orderItem.s, false);
                            }
                            OrderUtils.trackEventByResIds(R.string.order_statistic_paid_detail_id,
                                    R.string.order_statistic_paid_detail_ext);
                        } else {
                            ((OrderListPageCtrl) getController()).openOrderDetail(itemState.orderItem.orderId,
                                    itemState.orderItem.s, false);
                        }
                    }
                } else if (v == btn || v == payButton) {
                    // In edit mode the buttons behave like the row and toggle the checkbox.
                    // Outside edit mode, a button without a tag or a row without a bean does
                    // nothing.
                    if (OrderListAdapter.this.isEditMode) {
                        delCheck.setChecked(!delCheck.isChecked());
                    } else if (v.getTag() != null && itemState != null && itemState.orderItem != null) {
                        if (v.getTag() == COMMENT_BTN_TAG) {
                            ((OrderListPageCtrl) getController()).openCommentCreate(itemState.orderItem.dealId,
                                    itemState.orderItem.orderId, itemState.orderItem.commentStatus);
                            OrderUtils.trackEventByResIds(R.string.order_statistic_paid_comment_id,
                                    R.string.order_statistic_paid_comment_ext);
                        } else if (v.getTag() == PAY_BTN_TAG) {
                            String deal_id = null;
                            if (itemState.orderItem.tuan_detail != null) {
                                deal_id = itemState.orderItem.tuan_detail.deal_id;
                            }
                            if ("1".equals(itemState.orderItem.activity_type)) {
                                ((OrderListPageCtrl) getController()).openStoreCard(itemState.orderItem.orderId);
                            } else if ("2".equals(itemState.orderItem.activity_type)) {
                                int product_nums = 0;
                                if (itemState.orderItem.shoppingCartList != null) {
                                    product_nums = itemState.orderItem.shoppingCartList.length;
                                }
                                ((OrderListPageCtrl) getController()).startCartPay(itemState.orderItem.orderId, product_nums);
                            } else {
                                String paySepChannel = null;
                                // The sub-channel is passed on only when the first sub-channel
                                // entry equals the constant below. Otherwise the channel stays
                                // null.
                                if (itemState.orderItem.paySubChannelInfo != null
                                        && itemState.orderItem.paySubChannelInfo.length > 0
                                        && !TextUtils.isEmpty(itemState.orderItem.paySubChannelInfo[0].paySubChannel)
                                        && itemState.orderItem.paySubChannelInfo[0].paySubChannel
                                            .equals("BAIFUBAO_CREDIT")) {
                                    paySepChannel = "BAIFUBAO_CREDIT";
                                }

                                // Stays 0 when the order has no tuan_detail. Otherwise it takes
                                // isOption from the detail.
                                int hasPriceCategory = 0;
                                if ((itemState.orderItem != null)
                                        && (itemState.orderItem.tuan_detail != null)) {
                                    hasPriceCategory = itemState.orderItem.tuan_detail.isOption;
                                }
                                ((OrderListPageCtrl) getController()).startPay(itemState.orderItem.orderId,
                                        deal_id, itemState.orderItem.type, itemState.orderItem.s, paySepChannel, hasPriceCategory);
                            }
                            OrderUtils.trackEventByResIds(R.string.order_statistic_notpaid_pay_id,
                                    R.string.order_statistic_notpaid_pay_ext);
                        }
                    }
                } else if (v == moreLayout) {
                    // Stored in the shared state, so the cart stays expanded when this order is
                    // bound again after scrolling.
                    itemState.expanded = true;

                    refreshView();
                }
            }

            @Override
            public boolean onLongClick(View v) {
                if (((OrderListPageCtrl) getController()).isEditable()) {
                    if (!OrderListAdapter.this.isEditMode) {
                        OrderListPage.this.setEditMode(true);
                    }
                }
                return true;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView == delCheck) {
                    if (itemState.orderItem == null) {
                        return;
                    }
                    int type = OrderUtils.parseIntOrDefault(itemState.orderItem.type, 1);
                    int status = OrderUtils.parseIntOrDefault(itemState.orderItem.status, 1);
                    int commentStatus = OrderUtils.parseIntOrDefault(itemState.orderItem.commentStatus, 1);
                    int orderStatus = OrderUtils.parseIntOrDefault(itemState.orderItem.order_status, 12);
                    int activityType = OrderUtils.parseIntOrDefault(itemState.orderItem.activity_type, 0);

                    if (isChecked) {
                        boolean canCheck = false;

                        // Status 1 can always be checked. For status 2, type 2 needs commentStatus
                        // 2 and other types need order_status 22 or 23, and activity_type 1 is
                        // always refused. For example, status 2, type 1, order_status 22 and
                        // activity_type 0 is accepted, while the same order with activity_type 1
                        // is refused.
                        if (status == 1) {
                            canCheck = true;
                        } else if (status == 2) {
                            if (type == 2) {
                                if (commentStatus == 2) {
                                    canCheck = true;
                                } else {
                                    canCheck = false;
                                }
                            } else {
                                if (orderStatus == 22 || orderStatus == 23) {
                                    canCheck = true;
                                } else {
                                    canCheck = false;
                                }
                            }
                            if (1 == activityType) {
                                canCheck = false;
                            }
                        } else {
                            canCheck = false;
                        }

                        if (canCheck) {
                            itemState.isChecked = isChecked;
                            OrderListAdapter.this.refreshDelButton();
                        } else {
                            // Unchecking the box re-enters this method with isChecked false, which
                            // writes false to the state and refreshes the delete bar.
                            buttonView.setChecked(false);
                        }
                    } else {
                        itemState.isChecked = isChecked;
                        OrderListAdapter.this.refreshDelButton();
                    }
                }
            }

            /**
             * Scans the red-packet items and their resources in order and returns the first
             * non-empty text. Null arrays and null entries are skipped, and null is returned when
             * nothing is found.
             */
            private String getHongbaoText(OrderListItemBean.OrderListHBItemBean[] items) {
                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        if (items[i] != null && items[i].resources != null) {
                            for (int k = 0; k < items[i].resources.length; k++) {
                                if (items[i].resources[k] != null && !ValueUtil.isEmpty(items[i].resources[k].text)) {
                                    return items[i].resources[k].text;
                                }
                            }
                        }
                    }
                }

                return null;
            }
        }
    }

}
