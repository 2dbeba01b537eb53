/*
 * Network response wrapper whose data field holds the parsed comment detail payload.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.comment.CommentDetailBean;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class TuanDetailUGCInfoBean extends BaseNetBean implements Serializable {


    public CommentDetailBean data;

}
