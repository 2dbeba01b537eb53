/*
 * Writes a smaller JPEG copy of an image file for upload and returns its path. It falls back to
 * the input path when reading, decoding or writing fails. The target side and the JPEG quality
 * come from one static level that all callers share.
 */
package com.baidu.cyvoto.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a smaller JPEG of a picture for upload, by quality level: 1 high (longest side 1920,
 * quality 90), 2 medium (1280, 80), 3 low (800, 70). The copy goes to the temporary folder.
 */
public class ImageCompressHelper {

    private static final int[] SIDES = {1920, 1280, 800};
    private static final int[] QUALITIES = {90, 80, 70};
    /**
     * Level 1 to 3, used minus one as the index into SIDES and QUALITIES. setmQuality clamps it,
     * so 0 gives 1 and 5 gives 3.
     */
    private static int mQuality = 2;

    public static void setmQuality(int quality) {
        mQuality = Math.max(1, Math.min(3, quality));
    }

    /** The path of the smaller copy, or the picture's own path when it can't be made. */
    public static String getCompressImage(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return path;
        }
        int side = SIDES[mQuality - 1];
        int sample = 1;
        // Doubles the power-of-two sample while halving again would still leave the long side at
        // or above the target. For a 4000x3000 picture at side 1280 it stops at 2, so the decode
        // is about 2000x1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= side) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Exact scaling then brings the long side down to side: 2000x1500 becomes 1280x960.
        if (longest > side) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * side / longest),
                    Math.max(1, bitmap.getHeight() * side / longest), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        // Named after the source file, so a later call for a file of the same name overwrites this
        // copy.
        File out = new File(System.getProperty("java.io.tmpdir"), "compress_" + new File(path).getName() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITIES[mQuality - 1], stream);
            return out.getPath();
        } catch (IOException e) {
            return path;
        } finally {
            bitmap.recycle();
        }
    }
}
