/*
 * Runs a pull-to-refresh order list page. The model holds the status and type filter and a reset
 * flag, while the nested controller sends list, delete, payment and update requests through the
 * MApi service. It handles each reply in onRequestFinish or onRequestFailed by comparing the
 * request with its stored fields. List, delete and update replies all adjust the offset, total and
 * deletedCount counters, so the next page request starts at the right place. Other results reach
 * the UI as OrderListModelChangeEvent notifications, and edit mode is read from and written to a
 * named data source.
 */
package com.baidu.cyvoto.order;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.PreferenceUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.SourceAccess;
import com.baidu.cyvoto.datasource.loader.CacheEntries;
import com.baidu.cyvoto.datasource.loader.CacheLoader;
import com.baidu.cyvoto.pay.PayCreateTpOrderNetBean;
import com.baidu.cyvoto.pay.PayHelper;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.cyvoto.view.ptr.TipsViewException;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncPageCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OrderNewListModel extends PTRListPageModel {

    int hb_showtype = 0;
    boolean isEditable = false;
	int type = 0;

    /**
     * When true, the next successful list reply is reported as a first page whatever the page
     * manager says, and a failed one posts an empty first page. Every list reply or failure sets
     * it back to false.
     */
    boolean needReset = false;
    /**
     * Order status filter that startLoad sends as "status".
     */
    int curStatus;
    private String curOrderType;

    /**
     * Category schema copied from the latest list reply's cateSchema, which is also saved to
     * preferences.
     */
    public String schemaToOrderListByType;

    /**
     * A null Uri marks the model INVALID; a non-null one is not otherwise read here.
     */
    public OrderNewListModel(Uri data) {
        super();
        if (data == null) {
            setStatus(ModelStatus.INVALID);
        }
    }

    public void setCurStatus(int s){
        curStatus=s;
    }

    public void setCurOrderType(String type){
        curOrderType=type;
    }
    
    public int getCurStatus(){
        return curStatus;
    }

    public String getCurOrderType(){
        return curOrderType;
    }

    public static class OrderNewListController extends
            PTRListModelController<OrderNewListModel> implements
            SourceAccess.ResultCallback,
            MApiRequestHandler {

        /**
         * Receives the outcome of a PayHelper.doPay2 payment and picks which schema from the
         * create-order reply to open next.
         */
        private class PayOrderCallback extends PayHelper.PayCallback{

            PayCreateTpOrderNetBean.PayCreateTYOrderDataBean bdi;

            PayOrderCallback(PayCreateTpOrderNetBean.PayCreateTYOrderDataBean data){
                bdi=data;
            }

            /**
             * Hands PayHelper the host activity, or null while no host has been set by
             * requestPayment or requestOrderUpdate.
             */
            @Override
            public Context getContext() {
                if(host!=null){
                    return host.getActivity();
                }
                return null;
            }

            @Override
            public void onOrderCreated(String s, Map<String, String> params) {

            }


            @Override
            public void onPayStatus(int status) {
                // Status 0 shows the success toast and opens returnSchema. Status 2 only hides
                // loading, and status 1 leaves the loading view showing. Any other value shows the
                // failure toast and opens failReturnSchema.
                switch (status){
                    case 0:

                        if(host!=null){
                            host.hideLoading();
                        }
                        Toast.makeText(BNApplication.instance(), R.string.submit_tips_pay_succeed_msg, Toast.LENGTH_SHORT).show();

                        openReturnSchema(bdi.returnSchema);
                        break;
                    case 1:
                        break;
                    case 2:
                        if(host!=null){
                            host.hideLoading();
                        }
                        break;
                    default:
                        if(host!=null){
                            host.hideLoading();
                        }
                        Toast.makeText(BNApplication.instance(),R.string.submit_tips_pay_failed_msg,Toast.LENGTH_SHORT).show();
                        openReturnSchema(bdi.failReturnSchema);
                        break;
                }

            }

            @Override
            public void onResult(boolean isSuccessed, long orderId, String msg) {
            }
        }

        /**
         * Bound in initDataSource; saveEditMode writes the edit-mode entry through it.
         */
        protected CacheLoader dataSource;

        /**
         * Replies are routed by identity comparison with these four fields, so a reply to a
         * request that has since been replaced matches no branch and is ignored.
         */
        protected MApiRequest orderListRequest;
        protected MApiRequest delRequest;
        protected MApiRequest payRequest;
        protected MApiRequest updateRequest;

        /**
         * Number of orders received and still in the list. It is sent as "offset" and compared
         * with total to decide whether more pages exist.
         */
        protected int offset = 0;
        /**
         * Server-reported order count, adjusted locally after deletes and updates.
         */
        protected int total = 0;
        /**
         * Orders in the delete request now in flight. requestDelete adds to it, and it is zeroed
         * when a delete reply or failure arrives and whenever the list request is aborted.
         */
        protected int pendingDelCount = 0;

        protected int pageNum = 1; //页码（服务器一次性返回size个订单）
        protected int deletedCount = 0;  //删除订单总数(总是要去掉之前的，加上现在的)
        protected int pageOffset = 0;   //上次一请求的列表截取location
        /**
         * Order status of the last list request, reused by requestOrderUpdate.
         */
        protected int status = 0;
        protected Object placeholder = null;

        /**
         * Window used for loading views and for launching schemas. Only requestPayment and
         * requestOrderUpdate set it, so it is null until one of them runs.
         */
        private OrderListHost host;

        protected OrderNewListController(Uri data) {
            super(new OrderNewListModel(data));
            // Automatic list restore is turned off before the data-source query starts.
            enableListAutoRestored(false);
            initDataSource();
        }

        protected OrderNewListController(OrderNewListModel model) {
            super(model);
            enableListAutoRestored(false);
            initDataSource();
        }

        /**
         * Binds the data source and asks for the stored edit-mode value, with this controller as
         * callback; the answer arrives through onResult2.
         */
        protected void initDataSource() {
            dataSource = DataSources.bindAll("order_listtab_new_ds");
            DataSources.query("order_listtab_new_ds",
                    "order_new_listtab_edit_mode", this);
        }

        /**
         * Calls store with the same source name, key and callback that initDataSource used for its
         * query.
         */
        protected void unregisterDataSource() {
            DataSources.store("order_listtab_new_ds",
                    "order_new_listtab_edit_mode", this);
        }

        @Override
        public void onDestroy() {
            // All four request kinds are aborted before the data-source call and the superclass
            // teardown.
            abortDelRequest();
            abortOrderListRequest();
            abortPayRequest();
            abortUpdateRequest();
            unregisterDataSource();
            super.onDestroy();
        }

        @Override
        public boolean needLoad() {
            return true;
        }

        @Override
        public void cancelLoad() {
            abortOrderListRequest();
        }

        /**
         * When status is 0 the paging counters are cleared, so the request is built as page 1 with
         * offset 0. Any other status keeps the counters and continues from them. Page size is
         * fixed at 20, and the filter comes from the model.
         */
        @Override
        public void startLoad(int status, int from) {
            // Aborting the previous list request also zeroes pendingDelCount.
            abortOrderListRequest();
            if (status == 0) {
                offset = 0;
                pageNum = 1;
                deletedCount = 0;
                pageOffset = 0;
            }

            requestOrderList(status, 20, getModel().getCurStatus(), getModel().getCurOrderType());
        }

        @Override
        public void onResult2(Object name, int id, Object data,
                              Object valueSign) {
			// Only ids 0 and 1 with non-null data for the edit-mode key are handled. An event is
			// posted only when data differs from valueSign, so a repeat of the same value posts
			// nothing, and data must be a Boolean for the cast.
			if (id == 0 || id == 1) {
                if (data != null) {
                    OrderListModelChangeEvent modelEvent = null;
                    if ("order_new_listtab_edit_mode".equals(name)) {
                        if (!data.equals(valueSign)) {
                            modelEvent = new OrderListModelChangeEvent(2);
                            modelEvent.isEditMode = (Boolean) data;
                        }
                    }
                    if (modelEvent != null) {
                        getModel().notifyDataChanged(modelEvent);
                    }
                }
            }
        }

        @Override
        public void onRequestStart(MApiRequest request) {

        }

        @Override
        public void onRequestProgress(MApiRequest request, int arg1, int arg2) {

        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {

            if (request == orderListRequest) {
                AsyncPageCommand command = (AsyncPageCommand) getPTRCommand();
                Object order = response.result();

                if (order instanceof OrderNewListNetBean
                        && ((OrderNewListNetBean) order).data != null) {
                    OrderNewListNetBean.OrderNewListBean olb = ((OrderNewListNetBean) order).data;
                    if (olb.orderlist != null) {
                        // hasMore is total > offset after this page is added. With total 45, pages
                        // of 20 bring offset to 20, 40 and then 45, so the third reply reports no
                        // more pages.
                        offset += olb.orderlist.length;
                    }
                    total = olb.total;

                    // A pending reset forces the result to count as the first page; otherwise the
                    // page manager's start index decides.
                    if (!((OrderNewListModel) getModel()).needReset) {
                        CommandResult result = command.generateResult(
                                OrderUtils.toList(olb.orderlist),
                                olb.total > offset,
                                command.getPageManager().getStartIndex() == 0);
                        getPTRCommand().callback(result);
                    }else {
                        CommandResult result = command.generateResult(
                                OrderUtils.toList(olb.orderlist),
                                olb.total > offset,true);
                        getPTRCommand().callback(result);
                    }

                    ((OrderNewListModel) getModel()).needReset = false;

                    // off_key suppresses the cached-reply toast for one reply only, because the
                    // key is removed right after, whatever its value.
                    boolean offKeySet = BNApplication.getInstance().getSharedPreferences("off_preference", Context.MODE_PRIVATE)
                            .getBoolean("off_key", false);
                    if (response.isCache() && !offKeySet) {
                        UiUtil.showToast(R.string.tip_error_toast);
                    }

                    PreferenceUtils.applyOrCommit(BNApplication.getInstance().getSharedPreferences("off_preference", Context.MODE_PRIVATE).edit()
                            .remove("off_key"));

                    ((OrderNewListModel) getModel()).schemaToOrderListByType = olb.cateSchema;
                    BNApplication.getPreference().saveOrderListByTypeSchema(olb.cateSchema);
                } else {
                    // A reply without data is shown as the empty-message state instead of a page.
                    command.callbackEmptyMessage();
                }
            } else if (request == delRequest) {
                Object result = response.result();
                if (result instanceof OrderListDelNetBean
                        && ((OrderListDelNetBean) result).data != null) {
                    OrderListDelNetBean.OrderListDelBean delbean = ((OrderListDelNetBean) result).data;
                    // The pending count is first treated as fully removed, and then each entry in
                    // the reply's list is counted back. With pendingDelCount 3, offset 40, total
                    // 45 and a one-entry list: offset goes 40→37→38, total 45→42→43 and
                    // deletedCount 0→3→2.
                    offset -= pendingDelCount;
                    if (offset < 0) {
                        offset = 0;
                    }
                    deletedCount += pendingDelCount;
                    total -= pendingDelCount;
                    if (total < 0) {
                        total = 0;
                    }

                    if (delbean != null) {
                        if (delbean.list != null) {
                            offset += delbean.list.length;
                            if (offset < 0)
                                offset = 0;
                            deletedCount -= delbean.list.length;
                            if (deletedCount < 0)
                                deletedCount = 0;
                            total += delbean.list.length;
                            if (total < 0)
                                total = 0;
                        }
                    }
                    // Cleared so the next requestDelete counts from zero.
                    pendingDelCount = 0;

                    OrderListModelChangeEvent modelEvent = new OrderListModelChangeEvent(
                            3);
                    modelEvent.delErrNo = 0;
                    modelEvent.delRes = delbean.list;
                    getModel().notifyDataChanged(modelEvent);
                } else {
                    // -2 marks a reply with no usable delete body.
                    OrderListModelChangeEvent modelEvent = new OrderListModelChangeEvent(3);
                    modelEvent.delErrNo = -2;
                    getModel().notifyDataChanged(modelEvent);
                }
            } else if (request == payRequest) {
                Object result = response.result();
                if (result instanceof PayCreateTpOrderNetBean
                        && ((PayCreateTpOrderNetBean) result).data != null) {
                    PayCreateTpOrderNetBean.PayCreateTYOrderDataBean bdi = ((PayCreateTpOrderNetBean) result).data;
                    // A non-empty paySchema is opened directly and the loading view is hidden.
                    // Otherwise payInfo goes to PayHelper, and the loading view stays until
                    // PayOrderCallback reports a status.
                    if (!ValueUtil.isEmpty(bdi.paySchema)) {
                        openPaySchema(bdi.paySchema);
                        if (host != null) {
                            host.hideLoading();
                        }
                    } else {
                        if (bdi.payInfo != null) {
                            PayHelper.doPay2(bdi.payInfo, new PayOrderCallback(bdi));
                        }
                    }
                } else {
                    if (host != null) {
                        host.hideLoading();
                    }
                    UiUtil.showToast(R.string.submit_tips_pay_failed_msg);
                }
            } else if (request == updateRequest) {
                Object result = response.result();
                // A reply without list data hides the loading view and posts no event.
                if (!(result instanceof OrderNewListNetBean) || ((OrderNewListNetBean) result).data == null) {
                    if (host != null) {
                        host.hideLoading();
                    }
                    return;
                }
                OrderNewListNetBean.OrderNewListBean olb = ((OrderNewListNetBean) result).data;
                OrderListModelChangeEvent modelEvent;
                // The updated order is replaced by the returned entries, so both counts change by
                // length minus one. Two entries add 1, one entry leaves them unchanged, and a null
                // list subtracts 1.
                if (olb.orderlist != null) {
                    modelEvent = new OrderListModelChangeEvent(5);
                    modelEvent.updateRes = olb.orderlist;
                    modelEvent.delErrNo = 0;
                    total += olb.orderlist.length - 1;
                    offset += olb.orderlist.length - 1;
                    getModel().notifyDataChanged(modelEvent);
                } else {
                    total -= 1;
                    offset -= 1;
                    modelEvent = new OrderListModelChangeEvent(5);
                    modelEvent.delErrNo = 0;
                    modelEvent.updateRes = null;
                    getModel().notifyDataChanged(modelEvent);
                }
                if (host != null) {
                    host.hideLoading();
                }
                //隐藏等待动画
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {

            if (request == orderListRequest) {
                ((OrderNewListModel) getModel()).hb_showtype = 0;
                // Posts an empty first page with no more pages, so the old rows are cleared before
                // the error state is shown.
                if (((OrderNewListModel) getModel()).needReset) {
                    CommandResult result = ((AsyncPageCommand) getPTRCommand()).generateResult(new ArrayList(), false,
                            true);
                    getPTRCommand().callback(result);
                }

                // Error number -1 is shown as the network-error tips view; any other failure shows
                // the empty message.
                if (response.message() != null && response.message().getErrorNo() == -1) {
                    getModel().notifyDataChanged(new PTRListPageModel.PTRModelChangeEvent(null,
                            new TipsViewException(TipsViewContainer.TipViewType.NET_ERROR)));
                } else {
                    getPTRCommand().callbackEmptyMessage();
                }
                ((OrderNewListModel) getModel()).needReset = false;
            } else if (request == delRequest) {
                pendingDelCount = 0;
                OrderListModelChangeEvent modelEvent = new OrderListModelChangeEvent(3);
                // Falls back to -2 when the failure carries no message.
                modelEvent.delErrNo = response.message() != null ? response.message().getErrorNo() : -2;
                getModel().notifyDataChanged(modelEvent);
            } else if (request == payRequest) {
                String errorMsg = response.message().getErrorMsg();
                // The loading view is hidden and the message shown only when the message is
                // non-empty and a host exists. Otherwise the loading view stays as it is.
                if (!TextUtils.isEmpty(errorMsg) && host != null) {
                    host.hideLoading();
                    UiUtil.showToast(errorMsg);
                }
            } else if (request == updateRequest) {
                String errorMsg = response.message().getErrorMsg();
                if (!TextUtils.isEmpty(errorMsg) && host != null) {
                    host.hideLoading();
                    UiUtil.showToast(errorMsg);
                }
            }
        }

        /**
         * Opens the URI as an ACTION_VIEW intent with request code 7; does nothing without a host.
         */
        private void openReturnSchema(String schema) {
            if (host != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(schema));
                host.startActivityForResult(intent, 7);
            }
        }

        private void openPaySchema(String schema) {
            if (host != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(schema));
                host.startActivityForResult(intent, 7);
            }
        }

        /**
         * Picks the "pn" page from pageNum and steps back when deletions have shifted orders
         * forward; multiPage ends as deletedCount divided by size, rounded up. With deletedCount
         * 25 and size 20, multiPage is 2, the start page is pageNum minus 2 clamped to 1, and
         * pageOffset is 20 - (25 - 20) = 15. With deletedCount 20, multiPage is 1 and pageOffset
         * is 0.
         */
        protected void requestOrderList(int status, int size, int orderStatus, String orderType) {
            int startPage = pageNum;
            if (deletedCount > 0) {
                // step back one page for every page's worth of deleted orders
                int multiPage = 0;
                while (deletedCount - ((++multiPage) * size) > 0)
                    ;
                startPage = startPage - (multiPage);
                if (startPage < 1) {
                    startPage = 1;
                }
                pageOffset = size - (deletedCount - ((--multiPage) * size));
            }

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("logpage", "OrderNewList");
            params.put("pn", startPage);
            params.put("pageSize", size);
            params.put("status", orderStatus);
            params.put("offset", offset);
            if (!TextUtils.isEmpty(orderType)) {
                params.put("orderType", orderType);
            }
            // The CRITICAL cache type goes with the isCache check in onRequestFinish, which shows
            // a toast for cached replies.
            orderListRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                            + "/naserver/user/orderlist", CacheType.CRITICAL,
                    OrderNewListNetBean.class, params);
            BNApplication.getInstance().mapiService()
                    .exec(orderListRequest, this);
            // Remembered so that requestOrderUpdate asks for the same status filter.
            this.status = orderStatus;
        }

        protected void abortOrderListRequest() {
            // Zeroing here means a reload drops the count of any delete still in flight.
            pendingDelCount = 0;
            if (orderListRequest != null) {
                BNApplication.getInstance().mapiService()
                        .abort(orderListRequest, this, true);
            }
        }

        private void abortUpdateRequest() {
            if (updateRequest != null) {
                BNApplication.getInstance().mapiService()
                        .abort(updateRequest, this, true);
            }
        }

        /**
         * Each non-null set adds its size to pendingDelCount, which builds up across calls until a
         * reply arrives. The size includes empty ids that joinIds leaves out. "orderIds" is always
         * sent, even as an empty string, while the other three id lists are sent only when
         * non-empty.
         */
        public void requestDelete(Set<String> realIds, Set<String> realIdsTopTen, Set<String> groOrders, Set<String> tpBreakOrdeId) {
            String realOds = "";
            String realOdsTopTen = "";
            String groOds = "";
            String tpOds = "";
            if (realIds != null) {
                pendingDelCount += realIds.size();
                realOds += joinIds(realIds);
            }

            if(realIdsTopTen != null) {
                pendingDelCount += realIdsTopTen.size();
                realOdsTopTen = joinIds(realIdsTopTen);
            }

            if (groOrders != null) {
                pendingDelCount += groOrders.size();
                groOds = "" + joinIds(groOrders);
            }
            if (tpBreakOrdeId != null) {
                pendingDelCount += tpBreakOrdeId.size();
                tpOds = "" + joinIds(tpBreakOrdeId);
            }

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("logpage", "OrderNewList");
            params.put("orderIds", realOds);

            if(!TextUtils.isEmpty(realOdsTopTen)){
                params.put("topten_orderIds", realOdsTopTen);
            }

            if (!TextUtils.isEmpty(groOds)) {
                params.put("cartOrderIds", groOds);
            }
            if (!TextUtils.isEmpty(tpOds)) {
                params.put("alvatixOrderIds", tpOds);
            }
            delRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                            + "/naserver/trade/orderdel",
                    CacheType.DISABLED, OrderListDelNetBean.class, params);
            BNApplication.getInstance().mapiService().exec(delRequest, this);
        }

        /**
         * Replaces the host and shows loading before sending, and the reply is handled in the
         * payRequest branch of onRequestFinish. orderId is left out when empty, and deviceType is
         * always ANDROID.
         */
        public void requestPayment(String orderId, OrderListHost windowHost) {
            this.host = windowHost;
            if (this.host != null) {
                this.host.showLoading();
            }

            HashMap<String, Object> params = new HashMap<String, Object>();


            if (!TextUtils.isEmpty(orderId)) {
                params.put("orderId", orderId);
            }
            params.put("deviceType", "ANDROID");
            payRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                            + "/naserver/trade/ordertppay",
                    CacheType.DISABLED, PayCreateTpOrderNetBean.class, params);
            BNApplication.getInstance().mapiService().exec(payRequest, this);
        }

        /**
         * Uses the list endpoint to fetch one order's current state at page 0 with size 20 and the
         * last list status. The offset parameter shadows the field and is sent only when non-zero.
         * The reply adjusts total and offset and posts an event with code 5.
         */
        public void requestOrderUpdate(String orderId, String cartId, int offset, OrderListHost windowHost) {

            this.host = windowHost;
            if (host != null) {
                host.showLoading();
            }

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("orderIds", orderId);
            params.put("shoppingCartIds", cartId);

            String orderType = ((OrderNewListModel) getModel()).curOrderType;
            if (!TextUtils.isEmpty(orderType)) {
                params.put("orderType", orderType);
            }

            params.put("logpage", "OrderNewList");
            params.put("pn", 0);
            params.put("pageSize", 20);
            params.put("status", status);
            if (offset != 0) {
                params.put("offset", offset);
            }
            updateRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                            + "/naserver/user/orderlist",
                    CacheType.CRITICAL, OrderNewListNetBean.class, params);
            BNApplication.getInstance().mapiService().exec(updateRequest, this);
        }

        /**
         * Joins the non-empty ids with commas in set iteration order. For example, {"a", "", "b"}
         * gives "a,b", and a null or all-empty set gives "".
         */
        private String joinIds(Set<String> ids) {
            StringBuilder sb = new StringBuilder();
            if (ids != null) {
                for (String id : ids) {
                    if (!TextUtils.isEmpty(id)) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(id);
                    }
                }
            }
            return sb.toString();
        }

        protected void abortDelRequest() {
            if (delRequest != null) {
                BNApplication.getInstance().mapiService()
                        .abort(delRequest, this, true);
            }
        }

        protected void abortPayRequest() {
            if (payRequest != null) {
                BNApplication.getInstance().mapiService()
                        .abort(payRequest, this, true);
            }
        }

        /**
         * Writes the flag as a CacheEntries entry under the same source name and key that
         * initDataSource queries.
         */
        protected void saveEditMode(boolean isEdit) {
            dataSource.load("order_listtab_new_ds",
                    "order_new_listtab_edit_mode", 2,
                    new CacheEntries.Entry(isEdit, 0L), null);
        }
    }

    /**
     * Event posted on the model for results that are not list pages. msg selects the kind, and the
     * public fields carry that kind's payload.
     */
    public static class OrderListModelChangeEvent extends PageModel.ModelChangeEvent {

        public static final int MSG_MENU_CHANGED = 1;
        public static final int MSG_EDITMODE_CHANGED = 2;
        public static final int MSG_DEL_FINISHED = 3;

        /**
         * No predicate method checks for this code.
         */
        public static final int REDIRECT_SCHEMA = 4;

		public static final int MSG_UPDATE_FINISHED = 5;

        private int msg = 0;

        public boolean isEditMode = false;

        public int selectIndex;

        /**
         * 0 on success, -2 when there was no usable reply or message, otherwise the server's error
         * number.
         */
        public long delErrNo = 0;
        /**
         * Entries returned by a successful delete; each one is counted back into offset and total.
         */
        public OrderListDelNetBean.OrderListDelItemBean[] delRes;

        /**
         * Entries from an update reply, or null when the reply had no list.
         */
        public OrderNewListItemBean[] updateRes;

        public OrderListModelChangeEvent(int msg) {
            // Every event passes the same base arguments, so only msg tells them apart.
            super(0L, 0, "_ALL");
            this.msg = msg;
        }

        public boolean isMenuChanged() {
            return msg == MSG_MENU_CHANGED;
        }

        public boolean isEditModeChanged() {
            return msg == MSG_EDITMODE_CHANGED;
        }

        public boolean isDelFinished() {
            return msg == MSG_DEL_FINISHED;
        }

		public boolean isUpdateFinished() {
			return msg == MSG_UPDATE_FINISHED;
		}
    }

    private static final long serialVersionUID = 1L;
}
