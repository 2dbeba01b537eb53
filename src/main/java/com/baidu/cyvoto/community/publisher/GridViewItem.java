/*
 * Serializable grid entry that records a source string, a status code and a creation time.
 */
package com.baidu.cyvoto.community.publisher;

import java.io.Serializable;

public class GridViewItem implements Serializable {
    /**
     * The status codes run from 11 to 16; the constructor accepts any int and does not check that
     * it is one of them.
     */
    public static final int HEADER = 11;
    public static final int ERROR = 12;
    public static final int UPLOADING = 13;
    public static final int UPLOADED = 14;
    public static final int ADD = 15;
    public static final int INFO = 16;

    public String source;
    public int status;
    public long createTime;
    /**
     * picUrl and errno are not set by the constructor, so they start as null and 0.
     */
    public String picUrl;
    public long errno;

    public GridViewItem(String source, int status, long createTime) {
        this.source = source;
        this.status = status;
        this.createTime = createTime;
    }
}
