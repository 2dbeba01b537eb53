/*
 * Tracks one picture upload. uploadStatus holds one of the three constants, and the picId of
 * successful beans is joined into the submitted comment's picId list.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class UploadThumbBean implements KeepAttr,Serializable {
    private static final long serialVersionUID = 5029171913488912455L;
    public static final int UPLOAD_SUCCESS = 0;
    public static final int UPLOAD_LOADING = 1;
    public static final int UPLOAD_FAILURE = 2;

    public int uploadStatus;
    public float percent;
    public String tinyPicUrl;
    public String bigPicUrl;
    public String picUrl;

    public String picId;
    public long timeStamp;
}
