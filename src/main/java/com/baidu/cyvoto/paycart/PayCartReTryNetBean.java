/*
 * Response shape for the hint shown after a cart submission fails: the total, the per-deal limits
 * and the number deleted, each as an int.
 */
package com.baidu.cyvoto.paycart;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class PayCartReTryNetBean extends BaseNetBean {
    public PayCartReTryBean data;

    /**提交失败后的提示数据**/
    public static class PayCartReTryBean implements KeepAttr, Serializable {
        public int total;
        public int maxDealCount;
        public int maxDealNum;
        public int deleteNum;
    }
}
