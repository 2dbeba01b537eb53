/*
 * Serializable image snapshot: height, width, a flag saying whether the image exists, and the
 * pixels as an int array.
 */
package com.baidu.cyvoto.splash;

import java.io.Serializable;

public class SplashConfigForSave implements Serializable {
    private static final long serialVersionUID = 1L;

    public int imgHeight;
    public int imgWidth;
    public int flag; //标记图片是否存在，1存在，0不存在
    public int[] bitmapPixels;
}
