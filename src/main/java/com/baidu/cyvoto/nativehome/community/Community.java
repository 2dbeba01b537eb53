package com.baidu.cyvoto.nativehome.community;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * Community card data: a name, two link variants, title and number pairs, rotating news lines and
 * an int that isBinding reads as true only for 1.
 */
public class Community implements KeepAttr, Serializable {
    // name
    public String name;
    // 链接
    public String schema;
    /**
     * Opened instead of schema when the swan switch is on, and the only link used while unbound.
     */
    public String swanSchema;
    // 小区数据
    public CommunityDataList[] communityDataList;
    // 小区动态
    public String[] newsMsgs;
    // 是否绑定过小区
    public int isBinding; //0 未绑定，1 绑定

    public boolean isBinding(){
        return this.isBinding == 1;
    }

    public static class CommunityDataList implements KeepAttr, Serializable {
        //小区数据标题
        public String title;
        //小区数据
        public String num;
    }
}
