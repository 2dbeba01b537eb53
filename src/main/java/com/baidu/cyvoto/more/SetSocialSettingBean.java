package com.baidu.cyvoto.more;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

/**
 * 设置项 数据
 */
public class SetSocialSettingBean extends BaseNetBean {

}
