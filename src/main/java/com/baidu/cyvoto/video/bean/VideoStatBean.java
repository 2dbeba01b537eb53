/*
 * Plain public-field holder of a video id with a count and flag.
 */
package com.baidu.cyvoto.video.bean;

import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

public class VideoStatBean implements KeepAttr {
    public String videoId;
    public int count;
    public int flag;
}
