/*
 * Network response wrapper whose data field holds a T10ClockBean payload, with a fixed serial
 * version id.
 */
package com.baidu.cyvoto.t10;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class T10ClockBaseBean extends BaseNetBean {
    private static final long serialVersionUID = -8153714891482821019L;
    public T10ClockBean data;
}
