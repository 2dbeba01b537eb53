package com.baidu.bainuo.common.bean;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * Base for network beans: holds the response's errno and errmsg fields.
 */
public class BaseNetBean implements KeepAttr, Serializable{

    public long errno;
    public String errmsg;
}
