package com.baidu.rigel.util;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Screen sizes and the names of files the chat writes.
 */
public class ScreenUtils2 {

    public static int dpToPx(Context context, int dp) {
        return DensityUtils.dpToPx(dp, context);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Hex MD5 of the text. */
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return text;
        }
    }

    /** A new name for an uploaded picture. */
    public static String generateFileName() {
        return encode(System.currentTimeMillis() + "_" + Math.random()) + ".jpg";
    }

    /** A new name for a recorded voice. */
    public static String createVoiceName() {
        return encode(System.currentTimeMillis() + "_" + Math.random()) + ".wav";
    }
}
