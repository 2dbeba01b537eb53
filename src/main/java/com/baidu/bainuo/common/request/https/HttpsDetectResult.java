/*
 * Holds the response of the HTTPS connectivity probe. HttpsUsageController reads data.islink and
 * treats only the value 1 as a working HTTPS link.
 */
package com.baidu.bainuo.common.request.https;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

/**
 * 检测https服务 返回结果
 */
public class HttpsDetectResult extends BaseNetBean {
    public Data data;

    public class Data implements KeepAttr, Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * 是否能完成https连接 。 0：不可以 ；1:可以
         */
        public int islink;
    }
}
