/*
 * Response bean for the comment submit request. The comment controller reads only wcShareInfo and
 * shareWhite from data and forwards them in a SubmitCommentEvent, leaving cmt_id unread.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.pay.PaidDoneOrderPageBeanData;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class CommentCreateSubmitBean extends BaseNetBean {
    private static final long serialVersionUID = 1753123864433750849L;

    public SubmitResultBean data;


    public static class SubmitResultBean implements KeepAttr, Serializable {
        private static final long serialVersionUID = 2853828748535549764L;

        public int cmt_id;
        public PaidDoneOrderPageBeanData.BNLianShareInfo wcShareInfo;
        public PaidDoneOrderPageBeanData.BNLianShareWhite shareWhite;
    }
}
