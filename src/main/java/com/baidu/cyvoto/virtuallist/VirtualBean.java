/*
 * Serializable holder for a deal count and an array of deals. It has no behavior.
 */
package com.baidu.cyvoto.virtuallist;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.home.model.Groupon;

import java.io.Serializable;

public class VirtualBean implements KeepAttr,Serializable {

    private static final long serialVersionUID = -8115819729814567864L;

    public int tuan_num;
    public Groupon[] tuan_list;
}
