/*
 * Carries the community id, name and city id that other features pass in, wrapped in a nested
 * Params object.
 */
package com.baidu.cyvoto.nativehome.homecommunity.model;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 接受与其他功能交互的数据
 */
public class CommunityReceiverModel implements KeepAttr, Serializable {

    public Params params;

    public static class Params implements KeepAttr {
        public long communityId; // 小区ID
        public String communityName; // 小区名称
        public int cityId; // 小区城市ID
    }

}
