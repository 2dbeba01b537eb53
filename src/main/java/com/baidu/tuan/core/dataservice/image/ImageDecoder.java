/*
 * Decodes a byte range into an opaque bitmap object and reports its size.
 */
package com.baidu.tuan.core.dataservice.image;

/**
 * 图片解码器
 */
public interface ImageDecoder {

    Object decode(byte[] data, int offset, int length);

    int getWidth(Object bitmap);

    int getHeight(Object bitmap);
}
