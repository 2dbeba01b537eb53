/*
 * Holds extra point-of-interest data, here only a distance kept as display text.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * poi补充数据
 */
public class POI implements KeepAttr, Serializable {
    public String distance;// 距离
}
