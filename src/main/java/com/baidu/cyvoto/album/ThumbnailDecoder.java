/*
 * Decodes an image file into a bitmap of the requested size. It reads only the bounds first to
 * choose a subsampling factor, then decodes and crops the subsampled result.
 */
package com.baidu.cyvoto.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.baidu.tuan.core.util.Log;

public class ThumbnailDecoder {
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int roundWidth = options.outWidth, roundHeight = options.outHeight;
        // The smaller of the two ratios, at least 1, keeps the decode at least as large as
        // requested on both sides: a 4000x3000 file for 255x255 gives 15 and 11, so 11.
        int widthScale=roundWidth/reqWidth,heightScale=roundHeight/reqHeight;
        int scale = widthScale >= heightScale ? heightScale : widthScale;
        options.inSampleSize =  scale <= 0 ? 1 : scale;
        // RGB_565 stores two bytes per pixel instead of four.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        Bitmap ret = null;
        try {
            Bitmap orig = BitmapFactory.decodeFile(path,options);
            ret = ThumbnailUtils.extractThumbnail(orig, reqWidth, reqHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }catch (Throwable t){
            System.gc();
            Log.e("network_image", "out of memery", t);
        }
        return ret;
    }
}
