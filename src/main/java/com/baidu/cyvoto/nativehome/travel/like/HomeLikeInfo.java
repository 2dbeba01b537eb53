/*
 * Bean whose nested Data holds an array of LikeItem records together with count fields and an
 * isMore flag.
 */
package com.baidu.cyvoto.nativehome.travel.like;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

import java.io.Serializable;

/**
 * Describe: 猜你喜欢 一楼数据
 */
public class HomeLikeInfo extends MVPBaseBean {
    public Data data;

    public class Data implements KeepAttr, Serializable {
        public String s;
        public int number;
        public int totalNumber;
        public int isMore;
        public LikeItem[] list;
    }
}
