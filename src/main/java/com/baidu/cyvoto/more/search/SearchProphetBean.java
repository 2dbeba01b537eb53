/*
 * Extends BaseNetBean with a single data field that holds a SearchProhpetData payload.
 */
package com.baidu.cyvoto.more.search;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

/**
 * 当前poi的prophet
 */

public class SearchProphetBean extends BaseNetBean {
    private static final long serialVersionUID = 8782294513640235975L;
    public SearchProhpetData data;

  
}
