package com.baidu.cyvoto.mitu;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.io.Serializable;

public class MituUploadBean extends BaseNetBean {

    /**
     * KeepAttr here comes from com.baidu.tuan.core, not the com.baidu.cyvoto.common one the other
     * beans use.
     */
    public static class MituUploadData implements KeepAttr, Serializable {
        public String picId;
        public String picUrl;
    }

    public MituUploadData data;
}
