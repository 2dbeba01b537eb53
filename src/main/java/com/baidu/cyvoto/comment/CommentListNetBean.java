/*
 * Response wrapper whose data holds the parsed comment list page for unfiltered queries.
 */
package com.baidu.cyvoto.comment;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class CommentListNetBean extends BaseNetBean{

    private static final long serialVersionUID = -6289809182571083649L;
    public CommentListBean data;
}
