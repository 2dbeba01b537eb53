/*
 * Gson target for the gateway's wrapper JSON; its data field holds the original reply body as a
 * string.
 */
package com.baidu.cyvoto.actionprovider.httpnew;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class VirtualNetBean extends BaseNetBean {
    private static final long serialVersionUID = -7821724066499585307L;
    public String data;
}
