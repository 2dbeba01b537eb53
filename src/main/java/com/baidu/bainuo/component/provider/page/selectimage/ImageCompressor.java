package com.baidu.bainuo.component.provider.page.selectimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.utils.FileUtils2;
import com.baidu.cyvoto.component.utils.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Makes the pictures that pages pick small enough to send: at most MAX_SIDE pixels a side, JPEG
 * at the quality the page asked for (default 80), in a temporary folder that deleteTemp empties.
 */
public class ImageCompressor {

    static final int MAX_SIDE = 1280;
    private static final int DEFAULT_QUALITY = 80;

    private static int quality = DEFAULT_QUALITY;

    /** 1..100; anything else means the default. */
    public static void setmQuality(int q) {
        quality = q > 0 && q <= 100 ? q : DEFAULT_QUALITY;
    }

    private static File tempDir() {
        File dir = new File(EnvInfo.getContext().getCacheDir(), "comp_compressed");
        dir.mkdirs();
        return dir;
    }

    /**
     * The compressed copy's path; the original path when the picture can't be decoded or written.
     */
    public static String getCompressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE * 2) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            float scale = (float) MAX_SIDE / side;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        File out = new File(tempDir(), Md5Utils.md5((path + "#" + quality).getBytes()) + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return path;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** The picture's height and width, in that order. */
    public static Pair<Integer, Integer> getImageBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Pair<>(options.outHeight, options.outWidth);
    }

    public static void deleteTemp() {
        FileUtils2.deleteFile(new File(EnvInfo.getContext().getCacheDir(), "comp_compressed"));
    }
}
