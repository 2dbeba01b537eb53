/*
 * A plain holder for a request's URL and its captured, encoded POST body.
 */
package com.baidu.cyvoto.component.provider.monitor.stats;

import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

/**
 * @file RequestRecord
 */
public class RequestRecord implements KeepAttr {
    public String url;
    public String postbody;
}
