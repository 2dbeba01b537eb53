package com.baidu.tuan.core.dataservice.image;

import com.baidu.tuan.core.dataservice.DataService;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.Response;

/**
 * 图片下载加载缓存功能。
 */
public interface ImageService extends DataService<Request, Response> {

    /**
     * 图片缓存总大小
     */
    long cacheSize();

    /**
     * 清除图片缓存
     */
    void clearCache();
}
