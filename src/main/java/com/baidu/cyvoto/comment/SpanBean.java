/*
 * Serializable range with a type code and start and end ints, all public fields.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class SpanBean implements KeepAttr,Serializable {
    private static final long serialVersionUID = -5451145810054226273L;
    public int type;
    public int start;
    public int end;
}
