/*
 * Response model for the paying-info request: total amount and count plus an array of
 * received-payment entries. A summary row and the order rows are list items with distinct view
 * types, 1 and 2, and each checks that the fields it displays are non-empty. Whether an order's
 * state has changed is recorded in OrderStateStore, keyed by order_no.
 */
package com.baidu.wallet.collectioncode.model;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.NoProguard;
import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.collectioncode.utils.OrderStateStore;
import com.baidu.wallet.collectioncode.view.CodeListItem;

import java.io.Serializable;

public class FetchPayingInfoResponse implements IBeanResponse {


    public String total_amount;
    public String total_count;
    public RecvListItem[] list;

    @Override
    public boolean checkResponseValidity() {
        // Every response is accepted, including one whose list is null.
        return true;
    }

    @Override
    public void storeResponse(Context context) {

    }

    /**
     * Summary row: its name is a fixed total-amount label and its description is total_amount.
     */
    public static class RecvTitleItem extends CodeListItem implements NoProguard, Serializable {

        public String total_amount;

        @Override
        public String getName() {
            return "总金额";
        }

        @Override
        public String getDesc() {
            return total_amount;
        }

        @Override
        public int getViewType() {
            return 1;
        }

        @Override
        public boolean isDataValidate() {
            return !TextUtils.isEmpty(total_amount);
        }
    }

    public static class RecvListItem extends CodeListItem implements NoProguard, Serializable {

        /**
         * 订单号
         */
        public String order_no;

        /**
         * 付款人昵称
         */
        public String payer_name;

        /**
         * 收款金额
         */
        public String recv_amount;

        /**
         * 订单状态
         */
        public String state;

        /**
         * 状态描述
         */
        public String state_desc;

        public String descToShow;


        @Override
        public String getName() {
            return payer_name;
        }

        @Override
        public String getDesc() {
            return state_desc;
        }

        /**
         * Returns state_desc, as getDesc does; the context argument is not used.
         */
        public String getDescToShow(Context context) {
            return state_desc;
        }

        public boolean isOrderNoStateHadChanged(Context context) {
            // Looks up the changed flag for this order, with order_no as the key.
            return OrderStateStore.getInstance().hasStateChanged(context, order_no);
        }

        public void setOrderNoStateHadChanged(Context context) {
            // Marks this order as changed in the same store that isOrderNoStateHadChanged reads.
            OrderStateStore.getInstance().setStateChanged(context, order_no);
        }

        @Override
        public int getViewType() {
            return 2;
        }

        @Override
        public boolean isDataValidate() {
            // Valid only when both payer name and state description are non-empty; amount and
            // order number are not checked.
            return !TextUtils.isEmpty(payer_name) && !TextUtils.isEmpty(state_desc);
        }
    }
}
