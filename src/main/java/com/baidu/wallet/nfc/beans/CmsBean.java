package com.baidu.wallet.nfc.beans;

import android.content.Context;

import com.baidu.wallet.nfc.datamodel.BusCardCMSResponse;

/** The welcome screen's banners (the CMS key names them). */
public class CmsBean extends NfcBean<BusCardCMSResponse> {

    public CmsBean(Context context) {
        super(context, NfcBeanFactory.BEAN_ID_CMS, "/wallet/nfc/cms", BusCardCMSResponse.class);
    }

    public void setCmsKey(String key) {
        params.put("cms_key", key);
    }
}
