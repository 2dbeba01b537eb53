/*
 * Holds the data for one POI entry with merged deals in public fields, and is serializable
 * together with its nested PayAtShop and UGC parts. Its MultiExposureItem methods identify the
 * group by poi_id and each item by the deal at that index in tuan_list. They return null or 0
 * instead of failing on a missing list, a negative or too-large index, or a null entry. The
 * boolean helpers turn raw int or string codes into flags.
 */
package com.baidu.cyvoto.tuanlist.poi;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.bainuo.common.statistics.MultiExposureItem;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.tuanlist.common.TuanListBaseBean;

import java.io.Serializable;

/**
 * poi合并团单typebean
 */
public class TuanListPoiBean extends TuanListBaseBean implements MultiExposureItem {

    private static final long serialVersionUID = -4049370989900541291L;

    public String poi_id;
    public String poi_type;
    public int promotionTag; // 1:为推广商户，0:非推广商户
    public String poi_distance;
    public String appoint = "0";
    public String poiComment;//团单点评
    public String poi_name;
    public String subtitle;
    public String poi_image;
    public int distance_type;
    public int is_flash;
    public String originTags;
    public String bizarea_title;
    public int tuan_more;
    public String poi_location;
    public int poiPrice;
    public int tuan_num;
    public String s;
    public String poiSchema;//快捷入口schema协议
    public String ktvSchema;//ktv快捷入口schema协议
    public Integer is_t10;//1是1元 2是10元 0都不是
    public Groupon.SpecialLabel[] special_label;
    public String tpId;

    /**
     * A value of 1 marks the new KTV type, as checked by isKtvNewType.
     */
    public int ktvnewType = 0;
    public boolean isShowKtvReserveLabel = false; //是否显示KTV预约角标（下发字段控制）
    public int ktvAppoint = 0; //最终结果，ktv预约团单(从团单获取)

    public TuanListPoiBean.PayAtShop payAtshop;
    public TuanListPoiBean.UGC ugc; // POI合并团单 ugc字段 可为空

    public static class PayAtShop implements KeepAttr, Serializable {
        public int shopPay;
        public String title;
        public String subtitle;
        public String s;
        public String payText;
        public String orderSchema;// schema协议：前端不做处理直接打开
        public String dealId;
    }

    public static class UGC implements KeepAttr, Serializable {
        private static final long serialVersionUID = -7831456617272691836L;
        public Integer user_num;
        public Float average_score;
    }

    public boolean isPromoted() { // 判断是否是推广商户
        return 1 == promotionTag;
    }

    public boolean isPoiTypeTwo() {
        // Null-safe check that poi_type is the string "2".
        return poi_type == null ? false : "2".equals(poi_type);
    }

    public boolean isT10() { //是否是1元或10元
        // is_t10 may be null; only 1 or 2 count as true, so null and 0 both give false.
        if (is_t10 != null && (is_t10 == 1 || is_t10 == 2)) {
            return true;
        }
        return false;
    }

    public boolean isPayAtShop() {
        // True only when payAtshop is present and its shopPay is 1.
        return payAtshop != null && 1 == payAtshop.shopPay;
    }

    @Override
    public String getGroupKey() {
        return poi_id;
    }

    @Override
    public String getGroupS() {
        // The group's s value is taken from the first deal, so it is null when there are no deals.
        return getItemS(0);
    }

    @Override
    public String getItemKey(int itemIndex) {
        // Bounds and null checks mean that, for example, index 2 on a two-deal list returns null.
        if (itemIndex >= 0 && tuan_list != null && tuan_list.length > itemIndex && tuan_list[itemIndex] != null) {
            return tuan_list[itemIndex].getKey();
        }
        return null;
    }

    @Override
    public String getItemS(int itemIndex) {
        if (itemIndex >= 0 && tuan_list != null && tuan_list.length > itemIndex && tuan_list[itemIndex] != null) {
            return tuan_list[itemIndex].getS();
        }
        return null;
    }

    @Override
    public int getItemSize() {
        return tuan_list == null ? 0 : tuan_list.length;
    }

    public boolean isKtvNewType() {
        return ktvnewType == 1;
    }

    public boolean shouldShowKtvReserve() {
        // Both the server-sent label flag and the appointment result must hold:
        // isShowKtvReserveLabel true and ktvAppoint equal to 1.
        return (isShowKtvReserveLabel && ktvAppoint == 1);
    }
}
