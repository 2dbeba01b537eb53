/*
 * Holds buy-now ordering data: a multi-option marker, per-person, bought and stock values, submit
 * option items from the pay package, and delivery cost settings.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.pay.SubmitBaseBean;
import com.baidu.cyvoto.pay.SubmitOptionItemBean;

import java.io.Serializable;

/**
 * * 立即购买 + 下单 *********
 */
public class DealOrder implements KeepAttr, Serializable {

    private static final long serialVersionUID = 6451783193034869086L;

    public String multi_option; // 次高， “global_multi”（父级）, true , 当前父项目下，所有的子节点option == null
    public String person_buy;
    public String bought; // 该版本，一次多买是都不是指，针对整个seller，仅仅针对某一个 deal
    /**
     * Stock and the per-person limits are stored as strings, so readers must parse them and handle
     * the nullable limits.
     */
    public String stock;
    public String person_lower; // [可空，有些是没有 “限定访问最低限量” 0]
    public String person_upper;// [可空，有些是没有 “限定访问最高限量”]

    public SubmitOptionItemBean[] options;

    public SubmitBaseBean.SubmitDeliveryCostBean delivery_cost_property;

}
