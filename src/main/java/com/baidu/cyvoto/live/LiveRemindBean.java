/*
 * Response bean for a live reminder request; its data part holds one info string.
 */
package com.baidu.cyvoto.live;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class LiveRemindBean extends BaseNetBean {

    public LiveRemindData data;

    public LiveRemindBean() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the bean that encloses it.
     */
    public class LiveRemindData implements KeepAttr, Serializable {

        public String info;
    }
}
