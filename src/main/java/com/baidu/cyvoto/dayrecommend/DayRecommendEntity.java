/*
 * Serializable payload holding a bn_rp_exp_ids string, an array of DayRecommendGroup items, a
 * numeric date, a day string and a pushNum count; nothing here links date to day.
 */
package com.baidu.cyvoto.dayrecommend;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class DayRecommendEntity implements KeepAttr, Serializable{
    
    private static final long serialVersionUID = 5831052674257957736L;

    public String bn_rp_exp_ids;
    public DayRecommendGroup[] bn_rp_svr_result;
    public long date;
    public String day;
    public int pushNum;    
}
