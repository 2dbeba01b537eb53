/*
 * Holds the server's list of the user's transfers as groups, each with a label and its orders,
 * plus a closing tip.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.personal.datamodel.TransOrderListResponse;

import java.io.Serializable;

/** The user's transfers, grouped (by month), and a closing tip. */
public class TransferRecordResponse implements IBeanResponse, Serializable {
    private static final long serialVersionUID = 1L;

    public TransRecordGroup[] trans_record;
    public String user_tip;

    @Override
    public boolean checkResponseValidity() {
        // Every answer passes, so trans_record may be null and readers must check it.
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }

    /**
     * desc labels the group, and trans holds its orders in the server's order.
     */
    public static class TransRecordGroup implements Serializable {
        private static final long serialVersionUID = 1L;
        public String desc;
        public TransOrderListResponse.TransDataBean[] trans;
    }
}
