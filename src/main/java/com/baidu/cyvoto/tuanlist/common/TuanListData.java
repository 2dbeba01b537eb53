/*
 * Serializable result of a list request. It holds banners, front categories, POIs, deals, a top
 * list, recovery words, query understanding, medals, fallback results and a landmark. A few
 * helpers turn raw numeric flags into answers.
 */
package com.baidu.cyvoto.tuanlist.common;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.search.SearchResultInfo;
import com.baidu.cyvoto.tuanlist.poi.TuanListPoiBean;
import com.baidu.cyvoto.tuanlist.top.TopBean;
import com.baidu.cyvoto.view.banner.BannerInfo;
import com.baidu.cyvoto.view.category.CategoryInfo;

import java.io.Serializable;

public class TuanListData implements KeepAttr, Serializable {
    private static final long serialVersionUID = 7961365024422461285L;

    public Integer listType;

    public BannerInfo[] banner_info;
    public CategoryInfo[] front_category;
    public TuanListPoiBean[] poi_list;


    public Groupon[] tuan_list;
    /**
     * Defaults to 0 when a response leaves it out.
     */
    public int tuan_more = 0;
    public String backupList;

    public String recomwd_id;
    public int recovery_type = 0;

    public String[] recovery_words;
    public TopBean top_list;
    public UnderstandData understandData;
    public String distance;

    public MedalInfo medalInfo;

    public int oncebuy_control = 0;

    public TuanListLessResultBean[] nosearch_list;
    public String query_landmark;

    /**
     * Only the value 1 counts as on, so 0, 2 and any other value give false.
     */
    public boolean isOnceBuyControl(){
        return 1 == oncebuy_control;
    }

    /**
     * Only the top list entries, deals and POIs count, so a response with just banners or
     * categories is treated as empty.
     */
    public boolean hasAnyResults() {
        return (top_list != null && top_list.list != null && top_list.list.length > 0)
                || (tuan_list != null && tuan_list.length > 0)
                || (poi_list != null && poi_list.length > 0);
    }

    /**
     * The raw integer is mapped through RecoveryType.fromValue.
     */
    public SearchResultInfo.RecoveryType getRecoveryType(){
        return SearchResultInfo.RecoveryType.fromValue(this.recovery_type);
    }


    public static class MedalInfo  implements KeepAttr, Serializable {
        public MedalList[] medalList;
    }

    public static class MedalList  implements KeepAttr, Serializable {
        private static final long serialVersionUID = 389473894753987l;
        public int type;
        public String url;
        public String text;

    }

    public static class UnderstandData implements KeepAttr, Serializable {
        public Qrw qrw;

        public static class Qrw implements KeepAttr, Serializable {

            public String url;
            public String image;

        }
    }
}
