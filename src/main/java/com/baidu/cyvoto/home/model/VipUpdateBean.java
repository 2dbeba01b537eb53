/*
 * Extends BaseNetBean with a data field holding a VipUpdateInfo, which carries from and to
 * integers, a float money amount and a giftcard string.
 */
package com.baidu.cyvoto.home.model;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class VipUpdateBean extends BaseNetBean {

    private static final long serialVersionUID = 1L;
    /**
     * As a non-static inner class, each VipUpdateInfo can only be created with an enclosing
     * VipUpdateBean instance.
     */
    public class VipUpdateInfo implements KeepAttr,Serializable {
        public int from;
        public int to;
        public float money;
        public String giftcard;
    }

    public VipUpdateInfo data;

}
