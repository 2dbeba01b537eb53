/*
 * Holds a related-deals list with its total, plus a number field that starts at 3.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 相关推荐
 */
public class HotRecommend implements KeepAttr, Serializable {
    public int number = 3;
    public int total;
    public HotRecommendList[] list;// 相关团购列表
}
