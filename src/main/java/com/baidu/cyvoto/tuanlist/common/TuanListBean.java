/*
 * Network response wrapper whose data field holds the parsed list payload.
 */
package com.baidu.cyvoto.tuanlist.common;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class TuanListBean extends BaseNetBean {

    private static final long serialVersionUID = -7821724066499585307L;

    public TuanListData data;

}
