/*
 * Holds one banner entry from the server: its image, the schema to open on tap, and the
 * external-link fields used when handling a click.
 */
package com.baidu.cyvoto.nativehome.homecommunity.banner;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class BannerItemBean implements KeepAttr, Serializable {
    //如果服务端没给就是默认值
    public long id = -1;
    //banner图片地址
    public String image = "";
    //广告状态
    public int advStatus;
    //广告开始时间
    public long startTime;
    //广告结束时间
    public long endTime;
    //内链（schema）地址  内联提示语
    public String schema = "";
    public String externalText;
    public String externalName;
    public int external;
}
