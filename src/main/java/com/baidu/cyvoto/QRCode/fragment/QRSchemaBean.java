/*
 * Holds a response with errno, msg and a nested Result, whose ext part carries the prompt's texts,
 * image, schemas and up to two button labels. The getters read through data and data.ext and
 * return null, -1 or false when either is missing, so callers never dereference the nested objects
 * themselves. All three classes implement KeepAttr and Serializable, each with its own
 * serialVersionUID.
 */
package com.baidu.cyvoto.QRCode.fragment;

import android.text.TextUtils;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class QRSchemaBean implements KeepAttr, Serializable {

    private static final long serialVersionUID = 5973219026693659791L;

    public long errno;
    public String msg;
    public Result data;

    /**
     * Any nonzero needlogin counts as true, and a missing data counts as false.
     */
    public boolean isNeedLogin() {
        return data != null && data.needlogin != 0;
    }

    public boolean isLoginConfirm() {
        return data != null && data.loginconfirm != 0;
    }

    public int getType() {
        // The -1 here matches Result's default type, so a missing data and an unset type read the
        // same.
        return data == null ? -1 : data.type;
    }

    public String getExtMsg() {
        return data == null || data.ext == null ? null : data.ext.msg;
    }

    public String getExtImage() {
        return data == null || data.ext == null ? null : data.ext.image;
    }

    public String getExtTitle() {
        return data == null || data.ext == null ? null : data.ext.title;
    }

    public String getSchema() {
        return data == null || data.ext == null ? null : data.ext.schema;
    }

    public String getButton1Desc() {
        return data == null || data.ext == null ? null : data.ext.button1desc;
    }

    public String getButton2Desc() {
        return data == null || data.ext == null ? null : data.ext.button2desc;
    }

    public String getButton1Schema() {
        return data == null || data.ext == null ? null : data.ext.button1schema;
    }

    public String getButton2Schema() {
        return data == null || data.ext == null ? null : data.ext.button2schema;
    }

    /**
     * Counts labels, not schemas: a button whose schema is set but whose description is empty is
     * not counted, so button1desc "OK" with an empty button2desc gives 1.
     */
    public int getButtonCount() {
        int count = 0;
        if (data != null && data.ext != null) {
            if (!TextUtils.isEmpty(data.ext.button1desc)) {
                ++count;
            }
            if (!TextUtils.isEmpty(data.ext.button2desc)) {
                ++count;
            }
        }
        return count;
    }

    /**
     * These field defaults apply when a value is absent: type -1, both flags 0 and ext null.
     */
    public static class Result implements KeepAttr, Serializable {

        private static final long serialVersionUID = -1265187832967300204L;

        public int type = -1;
        public int needlogin = 0;
        public int loginconfirm = 0;
        public EXT ext = null;
    }

    public static class EXT implements KeepAttr, Serializable {
        private static final long serialVersionUID = 1L;

        public String schema = null;
        public String button1schema;
        public String button2schema;
        public String button1desc;
        public String button2desc;
        public String title;
        public String msg;
        public String image;
    }
}
