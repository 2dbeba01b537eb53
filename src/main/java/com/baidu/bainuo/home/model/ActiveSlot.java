package com.baidu.bainuo.home.model;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * A sale period of the home countdown, start and end in seconds.
 */
public class ActiveSlot implements KeepAttr, Serializable {
    private static final long serialVersionUID = 1L;
    public long starttime;
    public long endtime;
}
