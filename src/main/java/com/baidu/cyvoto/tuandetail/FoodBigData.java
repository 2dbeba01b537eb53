/*
 * A plain holder of strings for an image, a constellation, merchant heat and its trend, and two
 * tab urls.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class FoodBigData implements KeepAttr, Serializable {

    public String imageUrl;
    public String constellation;

    public String merchantHeat;
    public String heatTrend;
    public String tab1Url;
    public String tab2Url;
}
