package com.baidu.cyvoto.nativehome.homecommunity.model;

/**
 * 空占位类
 */

public class CommunityHomeStub {
}
