/*
 * Fetches the account transfer's settings for a payee from /wallet/transfer/accountconfig. The
 * caller sets the public fields before sending.
 */
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.TransferAccountConfigResponse;

/** The account transfer's settings (the service's notice). */
public class TransferAccountConfigBean extends TransferBean<TransferAccountConfigResponse> {

    public TransferAccountConfigBean(Context context) {
        super(context);
    }

    /**
     * Read only when getRequestParams runs, so later assignments still count, and a null is sent
     * as "".
     */
    public String account;
    public String userName;

    @Override
    protected java.util.Map<String, String> getRequestParams() {
        // Put again on each call to getRequestParams, so the current field values overwrite
        // earlier ones.
        put("account", account);
        put("user_name", userName);
        return super.getRequestParams();
    }

    @Override
    public int getBeanId() {
        return 6;
    }

    @Override
    public String getUrl() {
        return "/wallet/transfer/accountconfig";
    }

    @Override
    public Class<TransferAccountConfigResponse> getResponseClass() {
        return TransferAccountConfigResponse.class;
    }
}
