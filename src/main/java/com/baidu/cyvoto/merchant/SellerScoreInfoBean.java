/*
 * Holds a seller score response: a Data payload with address, phone, images, name, pay-at-shop
 * shop views, score entries and comment statistics. The class and every nested class implement
 * Serializable. The outer accessors return null, or 0f for the average score, when data or the
 * nested field is absent, so callers need not check each level.
 */
package com.baidu.cyvoto.merchant;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class SellerScoreInfoBean extends BaseNetBean implements KeepAttr, Serializable {

    private static final long serialVersionUID = 3861546908927881102L;

    public Data data;

    public static class Score implements KeepAttr, Serializable {

        private static final long serialVersionUID = -216967154867440028L;
        public float score;
        public String name;

        /**
         * Plain accessor for the public score field.
         */
        public float getScore() {
            return score;
        }
    }

    public static class Data implements KeepAttr, Serializable {

        private static final long serialVersionUID = 3044303383940320309L;
        public String address;
        public String phone;
        public String tiny_image;
        public String mid_image;
        public String poi_name;
        public int haspayatShop;
        public ShopView[] shopView;// 线下支付
        public Score[] scores;
        public StatTuan stat_tuan;
        public String distance;// 距离当前位置
    }

    public static class StatTuan implements KeepAttr, Serializable {
        private static final long serialVersionUID = -195679437085551949L;
        public float average_score;
        public int total_all;// 总评价数
    }

    public static class ShopView implements KeepAttr, Serializable {

        private static final long serialVersionUID = -195679437085551949L;
        public String shopingtinyUrl;// 图片链接
        public String shopingDetail;// 主标题
        public float shopingmaxDiscount;// 折扣价
        public String shopingdealId;// id
        public String orderSchema;// 去支付dealschema
    }

    public float getAverageScore() {
        // For example, with stat_tuan missing this returns 0f rather than throwing.
        return getStatTuan() != null ? getStatTuan().average_score : 0f;
    }

    public StatTuan getStatTuan() {
        // Returns null when either data or stat_tuan is null.
        return data != null && data.stat_tuan != null ? data.stat_tuan : null;
    }

    public Score[] getScores() {
        // Returns null when data is null or holds no scores array.
        return data != null && data.scores != null ? data.scores : null;
    }

    public String getTinyImage() {
        return data != null ? data.tiny_image : null;
    }

    public String getPhone() {
        return data != null ? data.phone : null;
    }

    public String getAddr() {
        return data != null ? data.address : null;
    }

    public String getName() {
        return data != null ? data.poi_name : null;
    }

}
