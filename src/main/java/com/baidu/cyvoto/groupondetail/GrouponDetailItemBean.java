/*
 * Serializable entry in a sectioned detail list: one ItemType tag plus whichever payload fields
 * that section uses. Items sort by their ItemType, and getTopListUrl reads a nested link from the
 * deal bean.
 */
package com.baidu.cyvoto.groupondetail;

import com.baidu.cyvoto.comment.CommentDetailBean;
import com.baidu.cyvoto.comment.CommentListItemBean;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.tuandetail.HotRecommendList;
import com.baidu.cyvoto.tuandetail.SeeBuyList;
import com.baidu.cyvoto.tuandetail.TuanDetailBean;

import java.io.Serializable;

public class GrouponDetailItemBean implements KeepAttr, Serializable, Comparable {

    private static final long serialVersionUID = -6373012482789467371L;

    public ItemType mType;

    public boolean isModelSetted = false;
    public boolean isRestored = false;
    public int delayTime = -1;
    public int index;
    public TuanDetailBean bean;
    public CommentListItemBean commentListItemBean;
    public CommentDetailBean commentDetailBean;
    public SeeBuyList[] seeBuyLists;
    public BusinessRecommend[] businessRecommends;
    public HotRecommendList hotRecommend;

    public GrouponDetailItemBean(ItemType type) {
        mType = type;
    }

    /**
     * Returns the difference of the enum ordinals, so sorting follows ItemType declaration order.
     * For example, HEADER against COMMENT gives 0 - 1 = -1.
     */
    public int compareType(GrouponDetailItemBean o) {
        return this.mType.ordinal() - o.mType.ordinal();
    }

    @Override
    public int compareTo(Object another) {
        // Any argument that is not a GrouponDetailItemBean throws ClassCastException.
        return compareType((GrouponDetailItemBean) another);
    }

    /**
     * Returns an empty string rather than null when any link of the chain is missing.
     */
    public String getTopListUrl() {
        if (bean != null && bean.data != null && bean.data.rush_buy != null && bean.data.rush_buy.top_info != null) {
            return bean.data.rush_buy.top_info.list_url;
        }

        return "";
    }
}
