/*
 * Network response wrapper whose data field holds the parsed picture info payload.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class PicInfoDataBean extends BaseNetBean implements Serializable {
    public PicInfoBean data;
}
