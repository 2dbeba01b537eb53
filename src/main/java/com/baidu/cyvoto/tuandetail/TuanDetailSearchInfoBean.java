/*
 * Network response wrapper whose data field holds the parsed search info payload.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class TuanDetailSearchInfoBean extends BaseNetBean implements Serializable {


    public SearchInfoBean data;

}
