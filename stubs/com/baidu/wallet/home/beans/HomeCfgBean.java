/* Stand-in for the wallet SDK's home configuration request (not served): page 2 the wallet home, 1 the finance center. */
package com.baidu.wallet.home.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.home.datamodel.HomeCfgResponse;

import java.util.Map;

public class HomeCfgBean extends BaseBean<HomeCfgResponse> {
    private String allFingerPrint;
    private String titleFingerPrint;
    private String changeSign;
    private String pageId = "2";

    public HomeCfgBean(Context context) {
        super(context);
    }

    public void setAllFingerPrint(String fingerPrint) {
        allFingerPrint = fingerPrint;
    }

    public void setTitleFingerPrint(String fingerPrint) {
        titleFingerPrint = fingerPrint;
    }

    public void setChangeSign(String sign) {
        changeSign = sign;
    }

    public void setPageId(String id) {
        pageId = id;
    }

    @Override
    public int getBeanId() {
        return WalletHomeBeanFactory.BEAN_ID_HOME_CFG;
    }

    @Override
    public String getUrl() {
        return "/wallet/home/config";
    }

    @Override
    public Class<HomeCfgResponse> getResponseClass() {
        return HomeCfgResponse.class;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = super.getRequestParams();
        params.put("page_id", pageId);
        params.put("fingerprint", allFingerPrint == null ? "" : allFingerPrint);
        params.put("title_fingerprint", titleFingerPrint == null ? "" : titleFingerPrint);
        params.put("changed_sign", changeSign == null ? "" : changeSign);
        return params;
    }
}
