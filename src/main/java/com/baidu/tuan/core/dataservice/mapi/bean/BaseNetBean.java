/*
 * Plain public-field holder, Serializable, for an error code, error message, server log id and
 * timestamp.
 */
package com.baidu.tuan.core.dataservice.mapi.bean;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class BaseNetBean implements KeepAttr, Serializable{

    public long errno;
    public String errmsg;
    public long serverlogid;
    public long timestamp;
}
