/*
 * Decodes bytes with BitmapFactory and reports a Bitmap's size; DECODER is a shared instance.
 * Decoding gives null when BitmapFactory cannot read the bytes or memory runs out, and the sizes
 * of null or any non-Bitmap object are -1.
 */
package com.baidu.tuan.core.dataservice.image.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.tuan.core.dataservice.image.ImageDecoder;

/**
 * Decodes bytes into a Bitmap; the sizes of anything but a Bitmap are -1.
 */
public class BitmapDecoder implements ImageDecoder {

    public static final BitmapDecoder DECODER = new BitmapDecoder();

    @Override
    public Object decode(byte[] data, int offset, int length) {
        try {
            return BitmapFactory.decodeByteArray(data, offset, length);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    public int getWidth(Object bitmap) {
        return bitmap instanceof Bitmap ? ((Bitmap) bitmap).getWidth() : -1;
    }

    @Override
    public int getHeight(Object bitmap) {
        return bitmap instanceof Bitmap ? ((Bitmap) bitmap).getHeight() : -1;
    }
}
