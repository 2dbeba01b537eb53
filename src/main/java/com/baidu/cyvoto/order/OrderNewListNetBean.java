/*
 * Response body of the order-list endpoint: data holds the server total, one page of order items
 * and a category schema string.
 */
package com.baidu.cyvoto.order;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class OrderNewListNetBean extends BaseNetBean{
    public OrderNewListBean data;

    public static class OrderNewListBean implements KeepAttr,Serializable{
        public int total;
        public OrderNewListItemBean[] orderlist;
        public String cateSchema;
    }
}
