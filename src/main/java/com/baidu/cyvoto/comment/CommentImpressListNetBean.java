/*
 * Network response wrapper whose data field holds a CommentImpressListBean.
 */
package com.baidu.cyvoto.comment;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class CommentImpressListNetBean extends BaseNetBean{
	private static final long serialVersionUID = -6598080442995180634L;

	public CommentImpressListBean data;
}
