/*
 * A plain holder pairing a recorded request with its HTTP status code and response text.
 */
package com.baidu.cyvoto.component.provider.monitor.stats;

import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

/**
 * @file ResponseRecord
 */
public class ResponseRecord implements KeepAttr {
    public RequestRecord request;
    public int code;
    public String response;
}
