/*
 * Serializable data for one top-list section: its title, the groupon entries listed under it, and
 * a schema passed on when its more link is tapped.
 */
package com.baidu.cyvoto.tuanlist.top;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.home.model.Groupon;

import java.io.Serializable;

public class TopBean implements KeepAttr, Serializable {
    private static final long serialVersionUID = -4049370989900541291L;
    public String name;
    public Groupon[] list;
    public String schema;
}
