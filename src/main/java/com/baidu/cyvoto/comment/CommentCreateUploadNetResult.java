/*
 * Network response wrapper whose data field holds a CommentCreateUploadResult with a picture URL
 * and id.
 */
package com.baidu.cyvoto.comment;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class CommentCreateUploadNetResult extends BaseNetBean {
    private static final long serialVersionUID = 547946655754776407L;

    public CommentCreateUploadResult data;
}
