package com.baidu.augmentreality.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.Settings;

import com.baidu.augmentreality.bean.AttrData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers of the AR pages: empty text, dip to pixels, md5 of a text (the name a key's files
 * are kept under), the message codes of the menu actions, links and sharing, and the screen capture
 * (camera frame under the drawn scene, turned as the phone is held).
 */
public class Utils {
    private static int sCaptureDegree;

    /** The message code that a menu action is sent to the AR view's handler with (0: none). */
    public static int getActionMsgId(AttrData.ActionType type) {
        switch (type) {
            case BROWSER:
                return 201;
            case SHARE:
                return 202;
            case DIAL:
                return 203;
            case SOUND:
                return 204;
            default:
                return 0;
        }
    }

    public static void openBrowser(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Shares the text (a link) through the apps that take plain text. */
    public static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(context, Intent.createChooser(intent, null));
    }

    /** The system page of this app's settings (to grant the camera). */
    public static void openSettings(Context context) {
        startActivity(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName())));
    }

    private static void startActivity(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ARLog.e("no activity for " + intent);
        }
    }

    /** How far the capture is turned (0 upright, -90 and 90 held sideways). */
    public static void setCaptureDegree(int degree) {
        sCaptureDegree = degree;
    }

    public static int getCaptureDegree() {
        return sCaptureDegree;
    }

    /** Where the captured picture is kept. */
    public static String getPictureUrl() {
        return FileUtils.getARCachePath() + File.separator + "ar_capture.jpg";
    }

    public static boolean saveBitmap(Bitmap bitmap) {
        File file = new File(getPictureUrl());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ARLog.e("save capture: " + e);
            return false;
        }
    }

    /** A camera preview frame (NV21: the luma plane, then interleaved V and U at half size) as a bitmap. */
    public static Bitmap rawByte2RGBABitmap(int width, int height, byte[] nv21) {
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int y = Math.max(0, (nv21[row * width + col] & 0xff) - 16);
                int uv = width * height + (row >> 1) * width + (col & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int r = clamp((int) (1.164f * y + 1.596f * v));
                int g = clamp((int) (1.164f * y - 0.813f * v - 0.391f * u));
                int b = clamp((int) (1.164f * y + 2.018f * u));
                pixels[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : value > 255 ? 255 : value;
    }

    /** The camera frame (landscape) turned upright and scaled to the screen. */
    public static Bitmap adjustPreviewBitmap(Bitmap preview, int screenHeight, int screenWidth) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        Bitmap upright = Bitmap.createBitmap(preview, 0, 0, preview.getWidth(), preview.getHeight(), matrix, true);
        Bitmap scaled = Bitmap.createScaledBitmap(upright, screenWidth, screenHeight, true);
        if (scaled != upright) {
            upright.recycle();
        }
        return scaled;
    }

    /** GL reads the screen bottom row first: the picture flipped upright. */
    public static Bitmap adjustSurfaceViewBitmap(Bitmap surface) {
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        return Bitmap.createBitmap(surface, 0, 0, surface.getWidth(), surface.getHeight(), matrix, true);
    }

    /** The scene drawn over the camera frame, at the frame's size. */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(foreground, null, new android.graphics.Rect(0, 0, background.getWidth(), background.getHeight()), null);
        return result;
    }

    public static Bitmap adjustBitmapDegree(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The MD5 of the file's bytes in hex, or null when it can't be read. */
    public static String fileToMD5(java.io.File file) {
        java.io.InputStream in = null;
        try {
            in = new java.io.FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (java.io.IOException ignore) {
                }
            }
        }
    }
}
