/*
 * Groups the viewed-also items with a POI array and two integer counts.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.groupondetail.BusinessRecommend;

import java.io.Serializable;

/**
 * 看了又看类
 *
 */
public class SeeBuy implements KeepAttr, Serializable {

    public int total;
    public int number;
    public SeeBuyList list[];
    public BusinessRecommend poilist[];
}
