/*
 * Serializable data holder for a response made of an error number, a message and a nested result.
 * The result carries a type, two login flags and optional extra data with a title, message, image,
 * two button labels with their schemas, and a schema. All data fields are public and are read and
 * set directly.
 */
package com.baidu.bainuo.component.context.qrcode.fragment;

import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.io.Serializable;

public class QRSchemaBean implements KeepAttr, Serializable {


    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 5973219026693659791L;

    public int errno;
    public String msg;

    public Result data;

    public static class Result implements KeepAttr, Serializable {

        private static final long serialVersionUID = -1265187832967300204L;
        /**
         * type stays -1 and both login flags stay 0 when no value is set.
         */
        public int type = -1;
        public int needlogin = 0;
        public int loginconfirm = 0;
        public EXT ext = null;

    }

    public static class EXT implements KeepAttr, Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String msg;
        public String image;
        public String button1desc;
        public String button1schema;
        public String button2desc;
        public String button2schema;
        public String schema = null;

    }


}
