/*
 * Response body of the nop method list request; data.list is a JSON object whose keys are API
 * paths and whose values are nop_method strings, read by NopApiManager.
 */
package com.baidu.cyvoto.common.nop;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

import com.google.gson.JsonObject;

public class NopApiMapBean extends BaseNetBean {

    public NopApiMapData data;

    public static class NopApiMapData implements KeepAttr, Serializable {

        /**
         * 接口路径到nop_method的映射
         */
        public JsonObject list;
    }
}
