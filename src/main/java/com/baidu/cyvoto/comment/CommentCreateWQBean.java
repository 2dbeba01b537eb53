/*
 * Bean of a message plus an array of items. needLoad treats a null bean or a null item array as
 * not yet loaded.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CommentCreateWQBean implements KeepAttr, Serializable {
    private static final long serialVersionUID = -7237502709659170106L;

    public String message;
    public CommentCreateWQItem[] item;
}
