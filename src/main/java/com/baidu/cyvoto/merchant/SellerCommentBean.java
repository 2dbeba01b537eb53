/*
 * Nested serializable classes that describe a comment result. The outer bean's data field holds a
 * Data, whose list holds CommentItem entries, and each entry carries an array of CommentItemPic
 * objects with big and tiny picture URLs. All three nested classes are static, so each can be
 * created without an outer instance.
 */
package com.baidu.cyvoto.merchant;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

/**
 * 评论返回结果
 */
public class SellerCommentBean extends BaseNetBean implements KeepAttr, Serializable {
    public static class CommentItemPic implements KeepAttr, Serializable {
        private static final long serialVersionUID = 6227774381805124284L;
        public String bigPicUrl;
        public String tinyPicUrl;
    }

    public static class CommentItem implements KeepAttr, Serializable {
        private static final long serialVersionUID = -681531768703557184L;
        public int superior;
        public long update_time;
        public String content;
        public CommentItemPic[] pic_url;
        /**
         * pic_num is stored separately, and nothing here keeps it equal to the length of pic_url.
         */
        public int pic_num;
        public float score;
        public String poi_id;
        public int quality_rank;
        public String nickname;


    }

    public static class Data extends BaseNetBean implements KeepAttr, Serializable {
        private static final long serialVersionUID = -6815317687035572184L;

        public CommentItem[] list;
        /**
         * total is likewise independent of list, so it can differ from the number of items
         * actually returned.
         */
        public int total;
    }

    private static final long serialVersionUID = -5595860954185582309L;

    public Data data;

}
