package com.baidu.bainuo.nativehome.homecommunity.feed;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

/**
 * 投票
 */
public class VoteBean extends BaseNetBean {

}
