/*
 * Label filter for comment queries: startLoad sends desc as label and type as type.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class ImpressItem implements KeepAttr, Serializable {
    private static final long serialVersionUID = -4297562575234838929L;
    public String desc;
    public int type;
    public int num;
}
