/*
 * Network response bean whose payload is the CategoryTopicData in its public data field.
 */
package com.baidu.cyvoto.categorylist;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class CategoryTopicBean extends BaseNetBean {
    private static final long serialVersionUID = -3712985394259188769L;
    public CategoryTopicData data;

    
}
