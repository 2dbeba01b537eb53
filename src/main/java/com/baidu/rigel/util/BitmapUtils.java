/*
 * Decodes, downscales, rotates, recompresses and sizes bitmaps for display and caching. In
 * loadBitmap, decodeSampledBitmap first reads only the image bounds and derives a sample size
 * through calculateInSampleSize and computeSampleSize. decodeFileWithRotation then decodes the
 * file and applies the EXIF rotation. On a slow network the result is also recompressed to about
 * 40 KB of JPEG before it goes into the image loader's disk cache. getDisplayRect separately fits
 * a bitmap's size into a height range and the screen width.
 */
package com.baidu.rigel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.imageloader.DiskCache;
import com.baidu.rigel.imageloader.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Rounds the raw sample size up. Values up to 8 go to the next power of two, so 3 becomes 4
     * and 5 becomes 8. Larger values go up to the next multiple of 8, so 13 becomes 16.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength,
                                            int maxNumOfPixels) {
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * Finds a sample size from two limits, where -1 turns a limit off. lowerBound is the smallest
     * factor that keeps the pixel count within maxNumOfPixels; upperBound is the largest factor
     * that keeps both sides at least minSideLength. For a 3000x4000 image with 480 and 230400,
     * lowerBound = ceil(sqrt(12000000/230400)) = 8 and upperBound = min(6, 8) = 6; they don't
     * overlap, so 8 is returned.
     */
    private static int computeSampleSize(BitmapFactory.Options options,
                                         int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        // When both limits are given and overlap, the upper bound wins, so the image shrinks as
        // far as minSideLength allows. A source smaller than minSideLength gives upperBound 0,
        // which is below a lowerBound of 1, so the check above returns 1.
        if ((maxNumOfPixels == -1) &&
                (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Re-encodes the bitmap as JPEG, lowering quality from 100 in steps of 10. It stops when the
     * size in whole KB is at most maxSize (integer division, so 41983 bytes counts as 40) or when
     * quality reaches 0, which takes at most ten re-encodes. The bytes are then decoded into a new
     * bitmap, and the input is not recycled. Any exception, including one from a null input,
     * returns the input unchanged.
     */
    public static Bitmap compressToSize(Bitmap bitmap, int maxSize) {
        Bitmap result;
        byte[] dirtyFile;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, stream);
            dirtyFile = stream.toByteArray();
            while (dirtyFile.length / 1024 > maxSize && options > 0) {
                // reset empties the stream so that each pass holds only the latest encoding.
                stream.reset();
                options -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, stream);
                dirtyFile = stream.toByteArray();
                Logger.info("BitmapUtils", "dirtyFile " + dirtyFile.length / 1024
                        + " options:" + options + " maxSize " + maxSize);
            }
            result = BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
        // This block only logs. A null result from decodeStream throws here and the exception is
        // swallowed, so null can be returned.
        try {
            Logger.info("BitmapUtils", "dirtyFile "
                    + dirtyFile.length / 1024
                    + " options:" + (result.getRowBytes() * result.getHeight()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Decodes pathName scaled down toward reqWidth by reqHeight and turned upright from its EXIF
     * data. The larger requested side goes in as the minimum side and the product as the pixel
     * cap, so 480 by 480 becomes minSide 480 and 230400 pixels. A missing file surfaces as
     * FileNotFoundException from the stream that decodeFileWithRotation opens.
     */
    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) throws FileNotFoundException {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = decodeBounds(pathName);

        if (options != null) {
            // Calculate inSampleSize
            Rect rect = new Rect(0, 0, reqWidth, reqHeight);
            int w = rect.width();
            int h = rect.height();
            int minSide = (w > h) ? w : h;
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, minSide, w * h);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;//0.5 memory
        }
        return decodeFileWithRotation(pathName, options);
    }

    /**
     * Decodes the stream with the given options. If that produces a bitmap, it rotates the bitmap
     * by 90, 180 or 270 degrees as the EXIF orientation says. Any other orientation value, and an
     * EXIF block that can't be read, leave the bitmap as decoded.
     */
    private static Bitmap decodeFileWithRotation(String pathName
            , BitmapFactory.Options options) throws FileNotFoundException {

        File file = new File(pathName);
        FileInputStream fis = new FileInputStream(file);
        try {
            Logger.info("BitmapUtils", "dirtyFile getBitmapByPath" + fis.available());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
        if (bitmap != null) {
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(pathName);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (exif != null) {
                // read exif to check rotatation
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                // -1 marks that no rotation is needed.
                int rotation = -1;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotation = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotation = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotation = 270;
                }

                if (rotation != -1) {
                    // rotate bitmap
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    Bitmap bitmapLoaded = bitmap;
                    try {
                        // createBitmap with filtering allocates a rotated copy; if memory runs
                        // out, the unrotated bitmap is kept.
                        bitmap = Bitmap.createBitmap(bitmapLoaded, 0, 0, bitmapLoaded.getWidth(), bitmapLoaded.getHeight(), matrix, true);
                    } catch (OutOfMemoryError ex2) {
                        bitmap = bitmapLoaded;
                    }
                    // Recycles the original only when a distinct rotated copy has replaced it.
                    // After the out-of-memory fallback both variables point to the same bitmap,
                    // which must stay usable.
                    if (bitmap != bitmapLoaded) {
                        bitmapLoaded.recycle();
                    }
                }
            }

            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * With inJustDecodeBounds set, decodeFile allocates no pixels and only fills in outWidth,
     * outHeight and the MIME type of the returned options.
     */
    public static BitmapFactory.Options decodeBounds(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Scales the bitmap's size into minHeight..maxHeight, keeping the aspect ratio, then shrinks
     * it so that width plus margin fits the screen. For 400x1000 with range 100..300, the width is
     * 400*300/1000 = 120, giving 120x300. For 2000x200 on a 720-pixel screen with margin 40, the
     * width becomes 680 and the height 200*680/2000 = 68. A null bitmap gives a maxHeight square
     * and skips the screen check, which needs ChatConfig's context.
     */
    public static Rect getDisplayRect(int minHeight, int maxHeight, int margin, Bitmap bitmap) {
        Rect rect = new Rect();

        if (bitmap == null) {
            rect.set(0, 0, maxHeight, maxHeight);
        } else {
            if (bitmap.getHeight() > maxHeight) {
                int w = (int) ((float) (bitmap.getWidth() * maxHeight) / (float) bitmap.getHeight());
                rect.set(0, 0, w, maxHeight);
            } else if (bitmap.getHeight() < minHeight) {
                int w = (int) ((float) (bitmap.getWidth() * minHeight) / (float) bitmap.getHeight());
                rect.set(0, 0, w, minHeight);
            } else {
                rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }

            DisplayMetrics dm = ChatConfig.getInstance()
                    .getContext()
                    .getResources()
                    .getDisplayMetrics();
            int width = dm.widthPixels;
            if (rect.width() + margin > width) {
                float w = width - margin;
                float h = ((float) rect.height() * w) / rect.width();
                rect.set(0, 0, (int) w, (int) h);
            }
        }
        return rect;
    }

    /**
     * Decodes pathName for sending. On a slow network it samples toward 480x480 and recompresses
     * to about 40 KB; otherwise it samples toward 1280x1280. A non-null result is stored in the
     * disk cache under pathName. An IOException is only logged, and whatever was decoded so far is
     * returned, which is null for a missing file.
     */
    public static Bitmap loadBitmap(String pathName) {
        Bitmap bitmap = null;
        try {
            if (!NetworkUtils.isFastNetwork()) {
                bitmap = decodeSampledBitmap(pathName, 480, 480);
                bitmap = compressToSize(bitmap, 40);
                if (bitmap != null) {
                    Logger.info("BitmapUtils", "slow network:" + bitmap.getRowBytes() * bitmap.getHeight());
                }
            } else {
                bitmap = decodeSampledBitmap(pathName, 1280, 1280);
            }
            DiskCache cache = ImageLoader.getInstance().getDiskCache();
            if (bitmap != null && cache != null) {
                cache.put(pathName, bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
