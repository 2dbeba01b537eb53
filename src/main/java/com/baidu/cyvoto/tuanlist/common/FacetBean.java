/*
 * Network response wrapper whose data field holds the parsed facet payload.
 */
package com.baidu.cyvoto.tuanlist.common;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class FacetBean extends BaseNetBean {

    private static final long serialVersionUID = -7821724066499585001L;

    public FacetData data;

}
