/*
 * Plain serializable holder for one food entry: a count, picture URL, landing page, place name and
 * id, all public fields with no checks.
 */
package com.baidu.cyvoto.nativehome.travel.food;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.io.Serializable;

public class FoodData implements KeepAttr, Serializable {
    /**
     * Stays 0 and the strings stay null when nothing sets them.
     */
    public int poinum;
    public String picUrl;
    public String landingPage;
    public String poiName;
    public String bid;

    public FoodData() {
        // Patch framework hook, run only when the inject flag is set
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }
}
