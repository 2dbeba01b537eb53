/*
 * One notice tab: its name, order, selection flag and message block.
 */
package com.baidu.cyvoto.notifycenter;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CategoryNoticeItemTab implements KeepAttr, Serializable {

    public boolean selected;
    public String name;
    public int order;
    /**
     * Non-null on construction.
     */
    public CategoryNoticeMsg messageInfo = new CategoryNoticeMsg();
}
