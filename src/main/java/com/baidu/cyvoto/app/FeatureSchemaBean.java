/*
 * Serializable data holder whose data field wraps a single choicestUrl string; the nested detail
 * class is an inner, non-static class.
 */
package com.baidu.cyvoto.app;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class FeatureSchemaBean implements KeepAttr, Serializable {

    private static final long serialVersionUID = 5626338100289693420L;

    public class FeatureSchemaDetailBean implements KeepAttr,Serializable{
        private static final long serialVersionUID = -1;
        public String choicestUrl;
    }

    public FeatureSchemaDetailBean data;

}
