/*
 * Tells whether a path names a supported still-image file by its extension.
 */
package com.baidu.cyvoto.common.util;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class PhotoMetadataUtils {
  private static final Set<String> mExtensions = new HashSet<>();
  static {
    mExtensions.add("jpg");
    mExtensions.add("jpeg");
    mExtensions.add("png");
    mExtensions.add("heif");
    mExtensions.add("heic");
  }
  
  /**
   * Null or empty gives false; otherwise the path is lower-cased with Locale.US and tested against
   * each suffix, so "IMG_01.HEIC" matches "heic".
   */
  public static boolean checkType(String path) {
    if (!TextUtils.isEmpty(path)) {
      for (String e : mExtensions) {
        if (path.toLowerCase(Locale.US).endsWith(e)) {
          return true;
        }
      }
    }

    return false;
  }
}
