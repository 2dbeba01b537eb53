/*
 * One entry of CommentCreateWQBean.item: a name, a numeric itemid and an array of star message
 * strings.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CommentCreateWQItem implements KeepAttr, Serializable {
    private static final long serialVersionUID = -7476579121213528769L;

    public String name;
    public int itemid;
    public String[] starmsg;
}
