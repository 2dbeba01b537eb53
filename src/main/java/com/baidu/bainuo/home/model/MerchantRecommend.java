package com.baidu.bainuo.home.model;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * A recommended merchant of the home feed: picture, reason, name, categories, average score.
 */
public class MerchantRecommend implements KeepAttr, Serializable {
    private static final long serialVersionUID = 1L;
    public String mid_image;
    public String recom_reason;
    public String poiname;
    public String[] sub_cat_list;
    public double poi_avg_score;
}
