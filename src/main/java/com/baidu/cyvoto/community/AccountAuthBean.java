/*
 * Response bean for the check-in request. getSchema returns the schema inside the nested data
 * object, or an empty string when data is null.
 */
package com.baidu.cyvoto.community;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

class AccountAuthBean extends BaseNetBean {
    public AccountAuthData data;

    public String getSchema() {
        return data != null ? data.schema : "";
    }

    public static class AccountAuthData implements KeepAttr {
        public String schema;
    }
}
