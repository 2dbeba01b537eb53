/*
 * Empty BaseNetBean subclass; unlike the MVPBaseBean beans, it carries no loadType.
 */
package com.baidu.cyvoto.nativehome.homecommunity.feed;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class VoteBean extends BaseNetBean {
}
