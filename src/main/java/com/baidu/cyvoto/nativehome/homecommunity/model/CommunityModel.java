package com.baidu.cyvoto.nativehome.homecommunity.model;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 当前小区信息
 * @see CommunityHomeUpperInfo.Data
 */
public class CommunityModel implements KeepAttr, Serializable {
    public long id; // 小区ID
    public String name; // 小区名
    public int cityCode; // 小区城市Code
    /**
     * Coordinates are kept as strings; convert them before any arithmetic.
     */
    public String lng; // 经度
    public String lat; // 纬度
}
