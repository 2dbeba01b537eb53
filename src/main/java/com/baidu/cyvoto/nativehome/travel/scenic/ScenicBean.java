/*
 * Holds the scenic section's payload, a more-page link and an ordered list of scenic entries, with
 * an equals that tells whether a new payload would draw the same items.
 */
package com.baidu.cyvoto.nativehome.travel.scenic;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

import java.io.Serializable;
import java.util.List;

public class ScenicBean extends MVPBaseBean {

    public String morePage;
    public List<ScenicData> list;

    /**
     * Two beans match only when both lists are non-null and of the same length, the more-page
     * values match, and entries match position by position on all seven fields. Two separate beans
     * with null lists never match. ScenicViewImpl uses this to skip rebuilding.
     */
    @Override
    public boolean equals(Object o) {
        boolean is = false;
        if (o != null && o instanceof ScenicBean) {
            if (this == o) {
                is = true;
            } else {
                ScenicBean oBean = (ScenicBean) o;
                is = !(list == null || oBean.list == null || list.size() != oBean.list.size() || !ValueUtil.equals(morePage, oBean.morePage));
                if (is) {
                    for (int i = 0; i < list.size(); i++) {
                        ScenicData scenicData = list.get(i);
                        ScenicData otherScenicData = oBean.list.get(i);
                        if (!ValueUtil.equals(scenicData.bid, otherScenicData.bid)
                                || !ValueUtil.equals(scenicData.poiName, otherScenicData.poiName)
                                || !ValueUtil.equals(scenicData.picUrl, otherScenicData.picUrl)
                                || !ValueUtil.equals(scenicData.score, otherScenicData.score)
                                || !ValueUtil.equals(scenicData.landingPage, otherScenicData.landingPage)
                                || !ValueUtil.equals(scenicData.pricepp, otherScenicData.pricepp)
                                || !ValueUtil.equals(scenicData.distance, otherScenicData.distance)) {
                            is = false;
                            break;
                        }
                    }
                }
            }
        }
        return is;
    }

    /**
     * Every field is a string, including score, price and distance; ScenicViewImpl parses score
     * and price when drawing. Serializable is needed for the entries when the bean is stored with
     * putSerializable.
     */
    public static class ScenicData implements KeepAttr, Serializable {
        public String bid;
        public String poiName;
        public String picUrl;
        public String score;
        public String landingPage;
        public String pricepp;
        public String distance;
    }
}
