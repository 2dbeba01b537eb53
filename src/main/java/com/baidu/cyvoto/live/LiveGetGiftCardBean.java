/*
 * Response bean for the gift-card request; its data part carries an error code and error text.
 */
package com.baidu.cyvoto.live;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class LiveGetGiftCardBean extends BaseNetBean {

    public LiveGetGiftCardData data;

    public LiveGetGiftCardBean() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the bean that encloses it.
     */
    public class LiveGetGiftCardData implements KeepAttr, Serializable {
        public int errorCode;
        public String errorInfo;
    }
}
