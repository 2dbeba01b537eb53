/*
 * Network response wrapper whose data field holds the parsed POI group payload.
 */
package com.baidu.cyvoto.tuanlist.poi;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class PoiBaseBean extends BaseNetBean {


    private static final long serialVersionUID = -4192662220371678307L;

    public PoiGroupBean data;

}
