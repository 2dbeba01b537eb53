/*
 * Fills a recommendation list from a SeeBuy model, building a new SeeBuyAdapter over its list on
 * each update. The statistics listener is handed to the adapter so item events can be reported.
 * The section is hidden and reported empty when there is no owner, no model or an empty list.
 */
package com.baidu.cyvoto.tuandetail.controller;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.cyvoto.tuandetail.MyListView;
import com.baidu.cyvoto.tuandetail.SeeBuy;
import com.baidu.cyvoto.tuandetail.SeeBuyAdapter;
import com.alvatix.R;

import java.util.Arrays;
import java.util.List;

/**
 * 为您推荐
 * 
 */
public class RecommendController extends ViewControllerBase<SeeBuy> {

    private LinearLayout recommendRoot;
    private MyListView recommendList;
    private SeeBuyAdapter recommendAdapter;

    public RecommendController(Activity owner, View messenger) {
        super(owner, messenger);
    }

    @Override
    protected void initView() {
        recommendRoot = (LinearLayout) getRootView();
        recommendList = (MyListView) findViewById(R.id.recommentListNew);
        // A divider height of 0 removes the gap between recommended items.
        recommendList.setDividerHeight(0);
    }

    @Override
    protected void updateView() {
        if (getOwner() == null) {
            recommendRoot.setVisibility(View.GONE);
            if (null != stateListener) {
                stateListener.setEmpty(true);
            }
            return;
        }


        SeeBuy seeBuy = getModel();

        if (seeBuy == null) {
            recommendRoot.setVisibility(View.GONE);
            if (null != stateListener) {
                stateListener.setEmpty(true);
            }
            return;
        } else {
            // Reported not empty before the list is checked; bindRecommend reports true again if
            // the list turns out empty.
            if (null != stateListener) {
                stateListener.setEmpty(false);
            }
        }
        bindRecommend(seeBuy);

    }

    private void bindRecommend(SeeBuy seeBuy) {
        // A null or zero-length list hides the root. A non-empty list sets the root visible
        // again.
        if (seeBuy != null && seeBuy.list != null && seeBuy.list.length > 0) {
            recommendRoot.setVisibility(View.VISIBLE);
            if (null != stateListener) {
                stateListener.setEmpty(false);
            }

            // Arrays.asList wraps the array as a fixed-size list without copying it.
            List seeList = Arrays.asList(seeBuy.list);
            // A fresh adapter replaces the previous one on every update rather than being
            // refilled.
            recommendAdapter = new SeeBuyAdapter(getOwner(), R.layout.tuan_detail_recomment_item, seeList,
                    statisticsListener);
            recommendList.setAdapter(recommendAdapter);

        } else {
            recommendRoot.setVisibility(View.GONE);
            if (null != stateListener) {
                stateListener.setEmpty(true);
            }
        }
    }
}
