package com.baidu.cyvoto.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for pictures on disk: decode without failing, save, crop and rotate.
 */
public class BitmapUtil {

    /** The picture at path, or null when it is missing, unreadable or too large. */
    public static Bitmap safeDecode(String path) {
        if (path == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Writes the bitmap as PNG (JPEG for a .jpg path); false when it can't. */
    public static boolean save(String path, Bitmap bitmap) {
        if (path == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The picture at path scaled to cover width x height, its middle cut to that size. */
    public static Bitmap centerCrop(String path, int width, int height) {
        Bitmap src = safeDecode(path);
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        int w = Math.min(src.getWidth(), Math.round(width / scale));
        int h = Math.min(src.getHeight(), Math.round(height / scale));
        Bitmap cut = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        Bitmap out = Bitmap.createScaledBitmap(cut, width, height, true);
        if (cut != src && cut != out) {
            cut.recycle();
        }
        if (src != out) {
            src.recycle();
        }
        return out;
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * The part of the bitmap under the crop rectangle, both on screen, where the bitmap is shown
     * in shownRect.
     */
    public static Bitmap makeCropBitmap(Bitmap bitmap, Rect cropRect, RectF shownRect) {
        float scale = bitmap.getWidth() / shownRect.width();
        int x = Math.max(0, Math.round((cropRect.left - shownRect.left) * scale));
        int y = Math.max(0, Math.round((cropRect.top - shownRect.top) * scale));
        int w = Math.min(bitmap.getWidth() - x, Math.round(cropRect.width() * scale));
        int h = Math.min(bitmap.getHeight() - y, Math.round(cropRect.height() * scale));
        return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
    }
}
