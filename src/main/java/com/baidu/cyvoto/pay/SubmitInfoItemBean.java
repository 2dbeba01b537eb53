/*
 * Serializable item with an id, title and tips, an int status, and int top and bottom limits.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class SubmitInfoItemBean implements KeepAttr, Serializable {
    public String id;
    public String title;
    public String tips;
    public int status;
    public int limitTop;
    public int limitBottom;
}
