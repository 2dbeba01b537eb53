/*
 * Stand-in for the wallet SDK's collection code check (com.baidu.wallet.collectioncode, not
 * served): asks the wallet server for the signed-in user's collection code.
 */
package com.baidu.wallet.collectioncode.bean;

import android.content.Context;

import com.baidu.wallet.collectioncode.model.PreCheckErrorContent;
import com.baidu.wallet.collectioncode.model.PreCheckResponse;
import com.baidu.wallet.core.beans.BaseBean;

public class PreCheckBean extends BaseBean<PreCheckResponse> {

    public PreCheckBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return CollectionCodeBeanFactory.BEAN_ID_PRE_CHECK_ACOUNT;
    }

    @Override
    public String getUrl() {
        return "/wallet/collectioncode/precheck";
    }

    @Override
    public Class<PreCheckResponse> getResponseClass() {
        return PreCheckResponse.class;
    }

    @Override
    protected Class<?> getErrorContentClass() {
        return PreCheckErrorContent.class;
    }
}
