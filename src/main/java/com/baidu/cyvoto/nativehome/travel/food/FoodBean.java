/*
 * List bean for the food section: a list of FoodData entries plus a morePage string, with equals
 * comparing them field by field. The inherited MVPBaseBean fields are not part of the comparison.
 */
package com.baidu.cyvoto.nativehome.travel.food;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

import java.io.Serializable;
import java.util.List;

public class FoodBean extends MVPBaseBean {
    public List<FoodData> list;
    public String morePage;

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o == null || !(o instanceof FoodBean)) {
            equal = false;
        } else if (this == o) {
            equal = true;
        } else {
            FoodBean bean = (FoodBean) o;
            // Two distinct beans whose lists are null never compare equal, even when everything
            // else matches; an identical reference was already accepted above.
            if (list == null || bean.list == null || list.size() != bean.list.size()) {
                equal = false;
            } else if (!ValueUtil.equals(morePage, bean.morePage)) {
                equal = false;
            } else {
                // Elements are compared in pairs by index, so order matters. Each element must be
                // non-null because its fields are read directly, and the first field that differs
                // returns false at once.
                for (int i = 0; i < list.size(); i++) {
                    FoodData data1 = list.get(i);
                    FoodData data2 = bean.list.get(i);
                    if (!ValueUtil.equals(data1.poiid, data2.poiid)) {
                        return false;
                    }
                    if (!ValueUtil.equals(data1.poiName, data2.poiName)) {
                        return false;
                    }
                    if (!ValueUtil.equals(data1.picUrl, data2.picUrl)) {
                        return false;
                    }
                    if (!ValueUtil.equals(data1.poiNum, data2.poiNum)) {
                        return false;
                    }
                    if (!ValueUtil.equals(data1.dishId, data2.dishId)) {
                        return false;
                    }
                    if (!ValueUtil.equals(data1.landingPage, data2.landingPage)) {
                        return false;
                    }
                }
                // Reached only when every pair matched, so two empty lists with equal morePage
                // give true. Lists of size 2 that differ only in the second dishId return false at
                // i = 1.
                equal = true;
            }
        }
        return equal;
    }

    public static class FoodData implements KeepAttr, Serializable {
        public String poiid;
        public String poiName;
        public String picUrl;
        public String poiNum;
        public String dishId;
        public String landingPage;
    }
}
