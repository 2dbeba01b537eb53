/*
 * Holds a library's URL and md5 and defines equality by md5 alone, ignoring case and URL.
 */
package com.baidu.ultranet.dynamic.update;

import android.text.TextUtils;

/**
 * so库的信息
 */
public final class LibInfo {
    /**
     * so库的下载url
     */
    private final String url;

    /**
     * so md5值
     */
    private final String md5;

    public LibInfo(final String url, final String md5) {
        this.url = url;
        this.md5 = md5;
    }

    public final String getUrl() {
        return url;
    }

    public final String getMd5() {
        return md5;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o != null && o instanceof LibInfo) {
            final String md5_ = ((LibInfo) o).md5;
            // Only the other object's md5 is checked for emptiness; for example "AB12" and "ab12"
            // match whatever their URLs.
            if (!TextUtils.isEmpty(md5_) && md5_.equalsIgnoreCase(md5)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int h = 0;
        if (md5 != null) {
            for (int i = 0; i < md5.length(); i++) {
                // Folding each character through upper then lower case makes "AB12" and "ab12"
                // hash alike, which keeps hashCode consistent with the case-insensitive equals.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(md5.charAt(i)));
            }
        }
        return h;
    }

}
