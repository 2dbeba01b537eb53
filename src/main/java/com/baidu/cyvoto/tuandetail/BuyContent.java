/*
 * Carries purchase-notice content on top of the shared deal fields. It holds plain buy_content
 * text and optional struct_content, plus a detail flag, a content type and source and version
 * strings.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * ** 用于，用户须知 和 复购... *********
 */
public class BuyContent extends BaseCustomBean implements KeepAttr, Serializable {

    private static final long serialVersionUID = -3104123182346512312L;

    public int have_buy_details; // "当前接口节点可能没有结构数据，则为buy_content，则为0" ，
    public String from; // 数据来源
    public String cversion; // 数据版本
    public int content_type;
    public String buy_content;
    public String struct_content; // [可选，如无则为null]

}
