/*
 * Holds a search prophet response. The number in hit_understand picks a SearchResultType, and the
 * other string fields are kept as received.
 */
package com.baidu.cyvoto.more.search;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

@SuppressWarnings("unused")
public class SearchProhpetData implements Serializable, KeepAttr {

    private static final long serialVersionUID = 5912438835619879609L;

    /**
     * Boxed, so a missing value stays null, which getResultType maps to NORMAL.
     */
    public Integer hit_understand;

    public String keywords;

    public String movie_id;

    public String subChannel;

    public String querySchema;

    public String backupParams;

    public String asKeywords;

    public SearchResultType getResultType() {
        return hit_understand == null ? SearchResultType.NORMAL : SearchResultType.fromId(hit_understand);
    }

    /**
     * The ids are not contiguous: no constant uses 4.
     */
    public static enum SearchResultType {
        /**
         * 普通
         */
        NORMAL(0),
        /**
         * 电影大类
         */
        MOVIE_CATEGORY(1),
        /**
         * 电影详情
         */
        MOVIE_DETAIL(2),
        /**
         * 电影影院列表
         */
        CINEMA_LIST(3),

        /**
         * 外卖类目
         */
        WAIMAI_CATEGORY(5),

        /**
         * 推广广告
         */
        BANNER(6),

        /**
         * 外卖搜索
         */
        WAIMAI_SEARCH(7),

        /**
         * keywords字段
         */
        KEYWORDS(8)
        ;

        private final int id;

        private SearchResultType(int id) {
            this.id = id;
        }

        /**
         * A linear scan over all constants; an id with no matching constant falls back to NORMAL.
         * Example: fromId(4) returns NORMAL, while fromId(5) returns WAIMAI_CATEGORY.
         */
        public static SearchResultType fromId(int id) {
            SearchResultType[] types = SearchResultType.values();

            for (SearchResultType type : types) {
                if (type.id == id) {
                    return type;
                }
            }
            return NORMAL;
        }
    }
}
