/*
 * Serializable record for one banner; BannerCtrl loads picture_url into a page and passes the
 * whole record on click.
 */
package com.baidu.cyvoto.view.banner;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class BannerInfo implements KeepAttr, Serializable {
    private static final long serialVersionUID = 5517759840900808948L;
    public String banner_id;// banner的唯一标识
    public String cont;
    public String goto_type;
    public String picture_url;// banner图片地址
}
