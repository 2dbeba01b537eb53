package com.baidu.cyvoto.nativehome.recommendfriend.bean;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

/**
 * 关注结果bean
 */

public class FollowBean extends MVPBaseBean {

}
