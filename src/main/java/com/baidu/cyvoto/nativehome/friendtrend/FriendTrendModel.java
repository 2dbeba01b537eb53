/*
 * Remote model for the friends' activity feed. getBeanClass reports FriendTrendBean, whose data
 * holds a social switch, a page size and an array of items. Each FriendTrendItem pairs a user, an
 * object and an action detail, any of which may be absent. Its getters turn those into display
 * values, falling back to an empty string, null or -1 when the detail is missing.
 */
package com.baidu.cyvoto.nativehome.friendtrend;

import android.text.TextUtils;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;
import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;

import java.io.Serializable;

public class FriendTrendModel extends MVPRemoteModel<FriendTrendModel.FriendTrendBean> {
    @Override
    public Class getBeanClass() {
        return FriendTrendBean.class;
    }

    /**
     * Wraps the response; its helpers read a missing data block as empty, page size 0 and social
     * disabled.
     */
    public static class FriendTrendBean extends MVPBaseBean {
        public FriendTrendData data;

        /**
         * True for a missing data block, a missing list or a zero-length list; a single item makes
         * it false.
         */
        public boolean isEmpty() {
            return data == null || data.list == null || data.list.length <= 0;
        }

        public int getPageSize(){
            return data != null ? data.currentPageNum : 0;
        }

        /**
         * Only the value 1 enables the social channel; 0, 2 or a missing data block all read as
         * disabled.
         */
        public boolean isSocialEnabled() {
            return data != null && data.socialSwitch == 1;
        }
    }

    public static class FriendTrendData implements KeepAttr, Serializable {

        //用户控制频道是否展示或者隐藏
        public int socialSwitch;

        //一页返回数量
        public int currentPageNum;

        //用户数据列表
        public FriendTrendItem[] list;
    }

    /**
     * ACTIONS holds eleven labels, with the undefined label at index 0.
     */
    public static class FriendTrendItem implements KeepAttr,Serializable {

        /**
         * 每种行为的描述
         */
        public static String[] ACTIONS = {"未定义", "评价过","提问过", "回答过", "赞过","购买过","搜索过", "收藏过", "看过", "消费过","分享过"};

        /**
         * 用户内容信息
         */
        public long relationUid;
        /**
         * Raw fields as received; the three detail objects may be null, and every getter below
         * checks its detail before reading it.
         */
        public int objectType;
        public int actionType;
        public String objectId;
        public String actionId;
        public String behaviorTime;
        public UserDetail userDetail;
        public ObjectDetail objectDetail;
        public ActionDetail actionDetail;


        /**
         * 获取用户昵称
         * @return
         */
        public String getUserNickname(){
            // Same result as getUserName; with userDetail present but no name, it returns null
            // rather than an empty string.
            return userDetail != null? userDetail.name : "";
        }

        /**
         * 获取商品图片
         * @return
         */
        public String getObjectPic(){
            return objectDetail != null? objectDetail.pic : "";
        }

        /**
         *
         * @return 获取item title
         */
        public String getObjectTitle(){
            return objectDetail != null? objectDetail.title : "";
        }

        /**
         *
         * @return 获取item name
         */
        public String getObjectName(){
            return objectDetail != null? objectDetail.name : "";
        }

        /**
         * 获取商品描述信息:地址 类型 售价
         * @return
         */
        public String getObjectDescription(){
            // Builds the address, then a space and the category, then the price segment, skipping
            // empty strings. Example: address "A", category "B" and price -1 give "A B"; an empty
            // address with category "B" gives " B" with a leading space.
            String description = "";
            if(objectDetail == null)
                return description;

            if(!TextUtils.isEmpty(objectDetail.address)){
                description += objectDetail.address;
            }

            if(!TextUtils.isEmpty(objectDetail.category)){
                description += " " + objectDetail.category;
            }

            // A price of 0 still adds the segment of eight spaces, a ￥ sign, the ValueUtil text
            // and a per-person suffix; only negative prices are left out.
            if(objectDetail.price >= 0){
                description += String.format("        ￥%s/人",ValueUtil.getMoneyWithoutZero(objectDetail.price));
            }

            return description;
        }

        /**
         * 获取商品详情信息
         * @return
         */
        public String getObjectSchema(){
            return objectDetail != null? objectDetail.schema : "";
        }

        /**
         * 获取行为类型的详情页
         * @return
         */
        public String getActionSchema(){
            return actionDetail != null? actionDetail.schema : "";
        }

        /**
         * 获取提问类型行为的提问内容
         * @return
         */
        public String getActionQuestion(){
            return actionDetail != null? actionDetail.question : "";
        }

        /**
         * 获取回答类型行为的回答内容
         * @return
         */
        public String getActionAnswer(){
            return actionDetail != null? actionDetail.answer : "";
        }

        public String getAuthorName(){
            // Unlike the plain getters, this one maps both a null and an empty author name to an
            // empty string.
            return (objectDetail != null && !TextUtils.isEmpty(objectDetail.authorName)) ? objectDetail.authorName:"";
        }

        /**
         * 获取商品已售数量
         * @return
         */
        public String getOutNumText(){
            // A count of 0 still formats, giving "已售0"; a negative count gives an empty string.
            return (objectDetail != null && objectDetail.outNum >= 0) ?
                    String.format("已售%s",objectDetail.outNum) : "";
        }

        /**
         *获取现价
         * @return
         */
        public String getCurrentPriceText(){
            // Any value of 0 or more is formatted, so a zero price is shown rather than dropped;
            // getMarketPriceText follows the same rule.
            return (objectDetail != null && objectDetail.currentPrice >= 0) ?
                    ValueUtil.getMoneyWithoutZero(objectDetail.currentPrice) : "";
        }

        /**
         * 获取原价
         * @return
         */
        public String getMarketPriceText(){
            return (objectDetail != null && objectDetail.marketPrice >= 0) ?
                    ValueUtil.getMoneyWithoutZero(objectDetail.marketPrice) : "";
        }

        /**
         * 获取用户头像
         * @return
         */
        public String getUserPic(){
            return userDetail != null? userDetail.pic : "";
        }

        public String getUserName(){
            return userDetail != null? userDetail.name : "";
        }

        public String getUserSchema(){
            return userDetail != null? userDetail.schema : "";
        }

        public String getActionContent(){
            return actionDetail != null? actionDetail.content : "";
        }

        public String[] getContentPics(){
            // Returns null, not an empty array, when actionDetail is missing, as getContentBigPics
            // also does, so callers must check before iterating.
            return actionDetail != null?actionDetail.contentPics: null;
        }

        public String[] getContentBigPics(){
            return actionDetail != null? actionDetail.contentBigPics : null;
        }

        /**
         * 获取时长(毫秒)
         * @return
         */
        public long getDuration(){
            // The duration is multiplied by 1000 as a long, so 90 becomes 90000; a negative
            // duration or a missing object gives -1.
            return (objectDetail != null && objectDetail.duration >= 0) ?
                    objectDetail.duration * 1000 : - 1;
        }

    }


    public static class UserDetail implements KeepAttr,Serializable {
        public String name;
        public String pic;
        public String schema;
    }

    public static class ObjectDetail implements KeepAttr,Serializable {
        public String title;
        public String name;
        public String pic;
        public int price;
        public String category;
        public String schema;
        public String address;
        /**
         * Stored in the unit that getDuration multiplies by 1000 to reach milliseconds.
         */
        public long duration;
        public int outNum;
        /**
         * currentPrice and marketPrice follow the same rule as price: a negative value makes their
         * getter return an empty string.
         */
        public int currentPrice;
        public int marketPrice;
        public String authorName;
    }

    public static class ActionDetail implements KeepAttr,Serializable {
        public String question;
        public String answer;
        public String[] contentPics;
        public String[] contentBigPics;
        public String title;
        public String subhead;
        public String content;
        public String schema;
    }

}
