package com.baidu.cyberplayer.utils;

import java.security.MessageDigest;

/**
 * Stand-in for the Cyber player's media id (a player, not served): the MD5 of the video's path.
 */
public final class MediaIdUtils {
    private MediaIdUtils() {
    }

    public static String getMediaId(String path) {
        if (path == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
