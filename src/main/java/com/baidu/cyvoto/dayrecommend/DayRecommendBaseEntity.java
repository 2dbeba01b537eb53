/*
 * Extends BaseNetBean with a single data field that holds a DayRecommendItemEntity payload.
 */
package com.baidu.cyvoto.dayrecommend;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class DayRecommendBaseEntity extends BaseNetBean {

    private static final long serialVersionUID = 4064718075137255921L;
    
    public DayRecommendItemEntity data;
}
