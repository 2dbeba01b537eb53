package com.baidu.tuan.core.dataservice.image.impl;

import android.graphics.Movie;

import com.baidu.tuan.core.dataservice.image.ImageDecoder;

/**
 * Decodes GIF bytes into a Movie (null for other pictures); the sizes of anything but a Movie
 * are -1.
 */
public class GifDecoder implements ImageDecoder {

    public static final GifDecoder DECODER = new GifDecoder();

    @Override
    public Object decode(byte[] data, int offset, int length) {
        if (length < 6 || data[offset] != 'G' || data[offset + 1] != 'I' || data[offset + 2] != 'F') {
            return null;
        }
        return Movie.decodeByteArray(data, offset, length);
    }

    @Override
    public int getWidth(Object movie) {
        return movie instanceof Movie ? ((Movie) movie).width() : -1;
    }

    @Override
    public int getHeight(Object movie) {
        return movie instanceof Movie ? ((Movie) movie).height() : -1;
    }
}
