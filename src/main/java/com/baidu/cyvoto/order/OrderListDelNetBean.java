/*
 * Describes the order delete response: data holds a status string and a list of entries, each
 * pairing an orderId with an errmsg for a failed delete.
 */
package com.baidu.cyvoto.order;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class OrderListDelNetBean extends BaseNetBean {
    public OrderListDelBean data;

    public static class OrderListDelBean implements KeepAttr, Serializable {

        public OrderListDelItemBean[] list;
        /** 接口请求状态 */
        public String status;

    }

    public static class OrderListDelItemBean implements KeepAttr, Serializable {
        public String orderId;
        /** 删除失败原因 */
        public String errmsg;
    }
}
