/*
 * Stand-in for the wallet SDK's collection list request (com.baidu.wallet.collectioncode, not
 * served): the payments made to the shown code, with the code, its age and the time tags.
 */
package com.baidu.wallet.collectioncode.bean;

import android.content.Context;

import com.baidu.wallet.collectioncode.model.FetchPayingInfoResponse;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.Map;

public class FetchPayingInfoBean extends BaseBean<FetchPayingInfoResponse> {
    private String createTime = "";
    private String requestTime = "";
    private String content = "";
    private long age;

    public FetchPayingInfoBean(Context context) {
        super(context);
    }

    public void setTimeTags(String createTime, String requestTime) {
        this.createTime = createTime;
        this.requestTime = requestTime;
    }

    public void setCodeInfo(String content, long ageSeconds) {
        this.content = content;
        this.age = ageSeconds;
    }

    @Override
    public int getBeanId() {
        return CollectionCodeBeanFactory.BEAN_ID_FETCH_PAYING_INFO;
    }

    @Override
    public String getUrl() {
        return "/wallet/collectioncode/payinglist";
    }

    @Override
    public Class<FetchPayingInfoResponse> getResponseClass() {
        return FetchPayingInfoResponse.class;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = super.getRequestParams();
        params.put("qrcode", content);
        params.put("elapsed", String.valueOf(age));
        params.put("create_time", createTime);
        params.put("request_time", requestTime);
        return params;
    }
}
