/*
 * Maps the order-list response: data holds the server total, display strings and the item array
 * that the list controller trims, counts and pages.
 */
package com.baidu.cyvoto.order;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class OrderListNetBean extends BaseNetBean {
  public OrderListBean data;

  public static class OrderListBean implements KeepAttr, Serializable {
    public int total;
    public String page_total;
    public String hb_showtype;
    public String hb_alltext;
    public String hb_allicon;
    public OrderListItemBean[] list;
  }
}
