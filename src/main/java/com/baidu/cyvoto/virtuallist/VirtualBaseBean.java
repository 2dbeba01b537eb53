package com.baidu.cyvoto.virtuallist;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

/**
 * Network response bean that carries its payload as a VirtualBean in the public data field.
 */
public class VirtualBaseBean extends BaseNetBean {
    private static final long serialVersionUID = 7440603910132511877L;

    public VirtualBean data;
}
