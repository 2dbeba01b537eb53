/*
 * Result of an image upload. data holds the server's picture id and URL, while source and
 * sourceCompress are filled in locally from the caller's arguments after the response arrives.
 */
package com.baidu.cyvoto.community.publisher;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class UploadImageBean extends BaseNetBean {

    private static final long serialVersionUID = 1L;

    public ImageData data;

    /**
     * Set only on a successful upload; failures leave it null.
     */
    public String source;

    /**
     * 压缩图地址
     */
    public String sourceCompress;

    public static class ImageData implements KeepAttr, Serializable {

        private static final long serialVersionUID = 1L;

        public String picId;

        public String picUrl;

    }
}
