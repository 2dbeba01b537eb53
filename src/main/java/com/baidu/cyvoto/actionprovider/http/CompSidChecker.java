/*
 * Decides whether sid 316 is on by reading the underscore-separated "sidList" string from the
 * private "comps" shared preferences. The answer is cached in two static fields and worked out
 * again only when the stored string changes.
 */
package com.baidu.cyvoto.actionprovider.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;

/**
 * sid316 逻辑检测判断
 */
public class CompSidChecker {
  private static boolean sidEnabled = false;
  private static String cachedSidList = null;

  /**
   * 检测sid316是否开启
   */
  public static boolean isSidEnabled() {
    SharedPreferences bnSharedPreferences = BNApplication.getInstance().getSharedPreferences("comps", Context.MODE_PRIVATE);
    String sidList = bnSharedPreferences.getString("sidList", "");
    // The list is parsed again only on the first call or when the stored text differs from the
    // cached text. For example, "12_316_7" gives true, and a later "12_7" turns it to false.
    if (cachedSidList == null || !cachedSidList.equals(sidList)) {
      sidEnabled = containsSid(sidList, "316");
      cachedSidList = sidList;
    }

    return sidEnabled;
  }

  protected static boolean containsSid(String str, String sid) {
    if (TextUtils.isEmpty(str) || TextUtils.isEmpty(sid)) {
      return false;
    }

    String sidList[] = str.split("_");
    // A string made only of underscores, such as "__", splits to an empty array.
    if (sidList.length <= 0) {
      return false;
    }

    boolean contains = false;
    for (String item : sidList) {
      // Elements must match exactly, so "3160" or "31" does not count as 316.
      if (item != null && item.equals(sid)) {
        contains = true;
        break;
      }
    }

    return contains;
  }

}
