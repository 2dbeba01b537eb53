/*
 * Network response for a coupon list: data holds the item array, a total count, a creation-status
 * flag and message, a limit string and a verify notice.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class QuanListNetBean extends BaseNetBean {
    public QuanListBean data;

    public static class QuanListBean implements KeepAttr, Serializable {
        public int couponCreating; // 1 创建中 0 创建成功
        public String couponCreatingMsg;
        public String limitTotal;
        public QuanListItemBean[] list;
        public int total;
        public String verifyNotice;
    }
}
