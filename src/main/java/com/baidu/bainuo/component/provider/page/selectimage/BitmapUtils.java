/*
 * Static bitmap helpers. decodeThumbnail makes a sampled, center-cropped thumbnail of a file.
 * correctOrientation reads the file's EXIF rotation and rotates the bitmap to match. Decode
 * exceptions and out-of-memory errors give null, which correctOrientation passes through
 * unchanged.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import com.baidu.tuan.core.util.Log;

import java.io.IOException;

public class BitmapUtils {

    public static Bitmap decodeThumbnail(String path, int extWidth, int extHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass only reads the image's dimensions into options, without allocating
        // pixels.
        BitmapFactory.decodeFile(path, options);

        options.inJustDecodeBounds = false;
        int widthRatio = options.outWidth / extWidth;
        int heightRatio = options.outHeight / extHeight;
        // Taking the smaller ratio keeps both sides at least the target size. For a 4000x3000 file
        // and a 200x200 target the ratios are 20 and 15, so 15 is used. A file smaller than the
        // target gives 0, which is raised to 1.
        int ratio = widthRatio < heightRatio ? widthRatio : heightRatio;

        int sampleSize = ratio <= 0 ? 1 : ratio;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        Bitmap thumbleBitmap = null;
        try {
            Bitmap rawbitmap = BitmapFactory.decodeFile(path, options);
            // Center-crops to exactly the target size and recycles the sampled bitmap.
            thumbleBitmap = ThumbnailUtils.extractThumbnail(rawbitmap, extWidth, extHeight,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (Exception e) {
            thumbleBitmap = null;
            System.gc();
            Log.e("comp_image", "read image exception", e);
        } catch (OutOfMemoryError error) {
            thumbleBitmap = null;
            System.gc();
            Log.e("comp_image", "out of memery", error);
        }

        return thumbleBitmap;
    }

    public static Bitmap correctOrientation(Bitmap bitmap, String path) {
        int angle = readExifRotation(path);
        if (bitmap != null && angle != 0) {
            return rotateBitmap(bitmap, angle);
        } else {
            return bitmap;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        Bitmap targetBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // createBitmap may return the same instance when nothing changes, so the source is
        // recycled only when a new bitmap was made; callers must not reuse the source afterwards.
        if (!targetBitmap.equals(bitmap)) {
            bitmap.recycle();
        }

        return targetBitmap;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. A missing tag, an unreadable file, or
     * any other orientation value, mirrored ones included, gives 0.
     */
    public static int readExifRotation(String path) {
        int orientation = -1;

        try {
            ExifInterface exifInterface = new ExifInterface(path);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        } catch (IOException e) {
            orientation = -1;
        }

        int rotation = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            default:
                break;
        }
        return rotation;
    }
}
