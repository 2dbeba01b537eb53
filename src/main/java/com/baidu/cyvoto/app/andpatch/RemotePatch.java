/*
 * An immutable holder for one remote patch's version, download url, expected md5 and signature, as
 * written and read by PatchPreferences.
 */
package com.baidu.cyvoto.app.andpatch;

/**
 * The fields are set only in the constructor and there are no setters, so an instance never
 * changes after it is created.
 */
public final class RemotePatch {
    private String version;
    private String url;
    private String md5;
    private String sign;

    public RemotePatch(String version, String url, String md5, String sign) {
        this.version = version;
        this.url = url;
        this.md5 = md5;
        this.sign = sign;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getSign() {
        return sign;
    }
}
