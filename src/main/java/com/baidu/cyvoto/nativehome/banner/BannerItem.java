package com.baidu.cyvoto.nativehome.banner;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * item of banner bean.
 *
 */
public class BannerItem implements KeepAttr, Serializable {

    /**
     * BannerItem id
     */
    public long id;

    /**
     * BannerItem title
     */
    public String title;

    /**
     * BannerItem image
     */
    public String image;

    /**
     * 外链schema
     */
    public String schema;

    /**
     * Time bounds of the item.
     */
    public long startTime;
    public long endTime;

    /**
     * The presenter passes external and id to ExternalLinkHelper. externalText goes into the link
     * info built for it.
     */
    public int external;
    public String externalText;
}
