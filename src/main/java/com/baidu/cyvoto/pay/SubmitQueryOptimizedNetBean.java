/*
 * Network response whose data holds only an activity list and a VIP activity list, both typed with
 * SubmitBaseBean beans.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class SubmitQueryOptimizedNetBean extends BaseNetBean {
    public SubmitQueryOptimizedBean data;

    public static class SubmitQueryOptimizedBean implements KeepAttr, Serializable {
        public SubmitBaseBean.SubmitActivityBean[] list;
        public SubmitBaseBean.SubmitVipActBean[] vipActList;
    }
}
