package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request of the transfer to the wallet server (/wallet/transfer/...): its parameters as the screens set them. */
abstract class TransferBean<T> extends BaseBean<T> {
    protected final Map<String, String> params = new LinkedHashMap<String, String>();

    TransferBean(Context context) {
        super(context);
    }

    /** Sets a parameter; null goes as "". */
    protected void put(String name, String value) {
        params.put(name, value == null ? "" : value);
    }

    /** The transfer the screens handed on. */
    protected static TransferRequest request() {
        return (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
    }

    @Override
    protected Map<String, String> getRequestParams() {
        return new LinkedHashMap<String, String>(params);
    }
}
