/*
 * Serializable record for one entry in the like list. It has plain display fields plus arrays of
 * poi, image and movie details and a single SuggestInfo block. The nested types are inner,
 * non-static classes, so each of their instances is tied to an enclosing LikeItem.
 */
package com.baidu.cyvoto.nativehome.travel.like;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class LikeItem implements KeepAttr, Serializable {

    public int type;
    public String image;
    public String title;
    public String subAdvName;
    public long poiid;
    public float price;          // 商品价格
    public String source;        // 来源
    public String area;
    public int ugcNum;
    public String author;        // 作者昵称
    public String distance;
    public int advId;            // 推广的id
    /**
     * viewNum is held as text, unlike the numeric ugcNum, so any formatting is kept exactly as
     * assigned.
     */
    public String viewNum;
    public String label;         // 标签
    /**
     * These arrays and info stay null unless assigned, so callers must check them before indexing
     * or reading fields.
     */
    public PoiInfo[] poiList;
    public ImageInfo[] imageList;
    public MovieInfo[] movieList;
    public SuggestInfo info;
    public int tpl;
    public String s;
    public String duration; // 时长
    public int hasMore;
    public String schema;

    public class PoiInfo implements KeepAttr, Serializable {
        public long poiid;
        public String poiname;
        public String image;
    }

    public class ImageInfo implements KeepAttr, Serializable {
        public String image;
    }

    public class MovieInfo implements KeepAttr, Serializable {
        public String score;
        public String image;
        public String name;
        public String schema;
        public int star;
    }

    public class SuggestInfo implements KeepAttr, Serializable {
        public int type;
        public String[] content;
        public String label;
    }
}
