/*
 * Wraps a CSSDataBean as the data payload of a BaseNetBean network response.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class CSSBean extends BaseNetBean implements KeepAttr, Serializable {
    public CSSDataBean data;
}
