/*
 * Serializable payload of a recommendation reply: the per-day entities and a total count.
 */
package com.baidu.cyvoto.dayrecommend;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class DayRecommendItemEntity implements KeepAttr, Serializable {

    private static final long serialVersionUID = 8156700844921831974L;

    public DayRecommendEntity[] list;
    public int total;
}
