/*
 * Shows community figures in one of two layouts that are both inflated up front. Exactly two
 * entries fill the two-item row at text size 24 and center both items. Any other count fills the
 * three-item layout and hides the row. There, countLongNumbers picks size 16 when at least two
 * numbers have five or more characters, and 18 otherwise. Only the middle item is centered.
 */
package com.baidu.cyvoto.nativehome.community.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.cyvoto.nativehome.community.Community;
import com.alvatix.R;

/**
 * 社区经济数据
 */

public class CommunityInfoView extends LinearLayout {

    private LinearLayout twoLayout;

    private CommunityInfoItemView twoLeftView;

    private CommunityInfoItemView twoRightView;

    private RelativeLayout threeLayout;

    private CommunityInfoItemView threeMiddleView;

    private CommunityInfoItemView threeLeftView;

    private CommunityInfoItemView threeRightView;

    public CommunityInfoView(Context context) {
        this(context, null);
    }

    public CommunityInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        // The layout must be inflated before the lookups below, or every reference would come back
        // null.
        LayoutInflater.from(context).inflate(R.layout.view_community_info, this, true);

        threeLayout = (RelativeLayout) findViewById(R.id.community_info_three_layout);
        threeLeftView = (CommunityInfoItemView)findViewById(R.id.community_info_three_left_view);
        threeMiddleView = (CommunityInfoItemView)findViewById(R.id.community_info_three_middle_view);
        threeRightView = (CommunityInfoItemView)findViewById(R.id.community_info_three_right_view);
        twoLayout = (LinearLayout) findViewById(R.id.community_info_two_layout);
        twoLeftView = (CommunityInfoItemView)findViewById(R.id.community_info_two_left_view);
        twoRightView = (CommunityInfoItemView)findViewById(R.id.community_info_two_right_view);
    }

    /**
     * The array must be non-null. In the three-item branch it needs at least three entries, and
     * each num must be non-null because countLongNumbers calls length on it.
     */
    public void setCommunityInfo(Community.CommunityDataList[] communityDataLists) {
        if (communityDataLists.length == 2) {
            twoLayout.setVisibility(VISIBLE);
            // The other layout is hidden explicitly because the same view can be rebound with a
            // different number of entries.
            threeLayout.setVisibility(GONE);
            twoLeftView.setTitleInfo(communityDataLists[0].title);
            twoLeftView.setNumInfo(communityDataLists[0].num, 24);
            twoRightView.setTitleInfo(communityDataLists[1].title);
            twoRightView.setNumInfo(communityDataLists[1].num, 24);
            twoLeftView.centerContent();
            twoRightView.centerContent();

        } else {
            threeLayout.setVisibility(VISIBLE);
            twoLayout.setVisibility(GONE);

            // For example, nums "12345", "678", "90000" give a count of 2, so size 16 is used.
            // Nums "1234", "56789", "12" give a count of 1, so size 18 is used.
            if (countLongNumbers(communityDataLists)>=2) {
                threeLeftView.setTitleInfo(communityDataLists[0].title);
                threeLeftView.setNumInfo(communityDataLists[0].num, 16);
                threeMiddleView.setTitleInfo(communityDataLists[1].title);
                threeMiddleView.setNumInfo(communityDataLists[1].num, 16);
                threeRightView.setTitleInfo(communityDataLists[2].title);
                threeRightView.setNumInfo(communityDataLists[2].num, 16);
                // The left and right items keep their layout gravity. Only the middle item is
                // centered.
                threeMiddleView.centerContent();
            } else {
                threeLeftView.setTitleInfo(communityDataLists[0].title);
                threeLeftView.setNumInfo(communityDataLists[0].num, 18);
                threeMiddleView.setTitleInfo(communityDataLists[1].title);
                threeMiddleView.setNumInfo(communityDataLists[1].num, 18);
                threeRightView.setTitleInfo(communityDataLists[2].title);
                threeRightView.setNumInfo(communityDataLists[2].num, 18);
                threeMiddleView.centerContent();
            }
        }
    }


    /**
     * 计算长度不少于5位的数字个数
     * @param communityDataLists
     */
    private int countLongNumbers(Community.CommunityDataList[] communityDataLists) {
        // The count covers the whole array, not just the first three entries. It is a character
        // count, so "1,234" has length 5 and counts as long.
        int count = 0;
        for (Community.CommunityDataList dataList:communityDataLists) {
            if (dataList.num.length() >= 5) {
                count++;
            }
        }
        return count;
    }
}
