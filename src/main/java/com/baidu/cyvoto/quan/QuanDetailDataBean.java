/*
 * Network response wrapper whose data field carries the coupon detail payload.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class QuanDetailDataBean extends BaseNetBean implements KeepAttr, Serializable{
    public QuanDetailBean data;

}
