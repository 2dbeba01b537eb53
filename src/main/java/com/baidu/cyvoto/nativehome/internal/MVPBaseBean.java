package com.baidu.cyvoto.nativehome.internal;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

/**
 * MVP base data item
 */
public class MVPBaseBean extends BaseNetBean {
    /**
     * Null until assigned; none of the subclass constructors set it.
     */
    public MVPLoaderType loadType; //loadType is used to handle event by its loader

}
