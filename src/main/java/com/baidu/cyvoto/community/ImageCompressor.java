/*
 * Shrinks an image file to at most 1800 pixels on its longer side and writes it as JPEG to
 * destPath, returning that file's absolute path. It first decodes only the bounds to pick a
 * power-of-two-style sample size, then decodes the pixels, scales further if needed and lowers
 * quality to 60 for large bitmaps. It returns null for an empty source path or a null destPath,
 * and "" when the source cannot be decoded.
 */
package com.baidu.cyvoto.community;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩工具类
 */
public class ImageCompressor {

    public static String compressImage(String sourcePath,String destPath){
        if(TextUtils.isEmpty(sourcePath)){
            return null;
        }
        // get the bitmap for source image path
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;

        // A bounds-only pass fills outWidth and outHeight without allocating pixels, so the sample
        // size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, options);

        // For a 4000x3000 source the ratios round to 2 and 2, so the decoder is asked for roughly
        // 2000x1500.
        options.inSampleSize = calculateInSampleSize(options, 1800, 1800);
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (null == bitmap) {
            // An empty string, not null, signals an undecodable source. Callers must check for
            // both.
            return "";
        }

        int destWidth = bitmap.getWidth();
        int destHeight = bitmap.getHeight();
        int quality = 100;
        int maxWidth = 1800;
        int maxHeight = 1800;

        // deal with null pointer
        if(null != bitmap
                && bitmap.getByteCount() > 102400) {
            quality = 60;
        }

        //scale the image
        boolean scaled = false;
        // Continuing the 4000x3000 example, 2000x1500 is wider than it is tall, so it is scaled to
        // 1800 by (1800/2000)*1500 = 1350.
        if (destWidth > maxWidth || destHeight > maxHeight) {
            // the dest image is larger than max size
            if (destWidth >= maxWidth || destHeight >= maxHeight) {
                if (destWidth >= destHeight) {
                    int maxHeightScale = (int)(((float)maxWidth / destWidth)* destHeight);
                    bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeightScale, scaled);
                } else {
                    int maxWidthScale = (int)(((float)maxHeight / destHeight)* destWidth);
                    bitmap = Bitmap.createScaledBitmap(bitmap, maxWidthScale, maxHeight, scaled);
                }
                quality = 60;
            } else {
                // no scale
                quality = 60;
            }
        }

        // store the bitmap to destPath
        File myCaptureFile = null;
        FileOutputStream out = null;
        try{
            // A null destPath makes the File constructor throw, and the catch leaves myCaptureFile
            // null, so null is returned. Failures after that point are only printed, and the path
            // is still returned.
            myCaptureFile = new File(destPath);
            if(!myCaptureFile.exists())
                myCaptureFile.createNewFile();
            out = new FileOutputStream(myCaptureFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }catch(Exception ex){
            ex.printStackTrace();
        }finally {
            try{
                if(null!=out){
                    out.flush();
                    out.close();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return (myCaptureFile == null)? null : myCaptureFile.getAbsolutePath();
    }

    /**
     * Returns the smaller of the two rounded ratios, so the decoded image stays near or above the
     * requested size on its less oversized side. For example, 3000x1000 gives width ratio 2 and
     * height ratio round(0.56) = 1, so the result is 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

        }

        return inSampleSize;
    }
}
