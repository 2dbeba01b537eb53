/*
 * Holds a stylesheet update: an update flag, a version string and the CSS text.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CSSDataBean implements KeepAttr, Serializable {
    public int is_update;
    public String update_version;
    public String css_content;
}
