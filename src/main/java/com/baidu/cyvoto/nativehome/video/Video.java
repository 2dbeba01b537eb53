/*
 * Serializable data holder for one video entry; VideoModel compares startTime and endTime against
 * server time in seconds, with start inclusive and end exclusive.
 */
package com.baidu.cyvoto.nativehome.video;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class Video implements KeepAttr, Serializable {
    public long id;
    public String title;
    public String subTitle;
    public int external;
    public String externalText;
    public String schema;
    public int advStatus;

    /**
     * 广告开始时间
     */
    public long startTime;
    /**
     * 广告结束时间
     */
    public long endTime;

    public String image;
    public String videoUrl;

}
