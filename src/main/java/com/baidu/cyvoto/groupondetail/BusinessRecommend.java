package com.baidu.cyvoto.groupondetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape and any field
 * change alters it.
 */
public class BusinessRecommend implements KeepAttr, Serializable {
    public String tpId;//第三方id
    public String chargeUrl;//跳转H5链接
    public String minTitle;//团单标题
    public String dealType; //团单类型
    public String s;//副标题
    public String tinyImage;//图片
    public String score;//评分
    public String fcDisplaystr; //自动化营销配置中，对应售券配置文案
    public String favour;//优惠文案
    public String poiSchema;//跳转商户列表链接
    public String poiid; //推荐poiid
    public String poidistance;//推荐poid距离
    public String catgId; //分类id
    public String recommReason; //推荐理由
    public String source; //数据来源
}
