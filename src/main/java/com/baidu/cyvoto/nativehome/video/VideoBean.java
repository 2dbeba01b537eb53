/*
 * Bean with a Video array plus two transient fields, isCache and loadType, which Java
 * serialization leaves out of the stream.
 */
package com.baidu.cyvoto.nativehome.video;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;

/**
 * 视频
 */
public class VideoBean extends MVPBaseBean {

    public Video[] videos;

    transient public boolean isCache;
    transient public MVPLoaderType loadType;

}
