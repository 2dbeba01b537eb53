package com.baidu.ultranet.dynamic.load;

import java.io.File;

/**
 * A version of the native engine library: where it comes from (a URL, or once installed its
 * local folder) and the MD5 of its package.
 */
public class SoLib {
    private final String url;
    private final String md5;

    public SoLib(String url, String md5) {
        this.url = url;
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    /** Whether the library's local folder is there. */
    public boolean exists() {
        return url != null && new File(url).exists();
    }
}
