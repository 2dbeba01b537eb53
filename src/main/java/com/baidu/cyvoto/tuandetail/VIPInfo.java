/*
 * Serializable membership info with status and level codes, an array of member text lines, common
 * text and an apply_membership string.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class VIPInfo implements KeepAttr, Serializable {

    private static final long serialVersionUID = 8351860554369884944L;

    public int member_status;
    public String[] member_text;
    public String common_text;
    public String apply_membership;
    public int memberLevel;

}
