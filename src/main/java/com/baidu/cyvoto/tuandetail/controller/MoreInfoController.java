/*
 * Shows a line naming the deal's category and opens that category's list page when the line is
 * tapped. updateView stores the model that the click handler reads, so a tap acts on the last
 * rendered data.
 */
package com.baidu.cyvoto.tuandetail.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuandetail.Moreinfo;
import com.alvatix.R;

/**
 * 更多优惠
 * 
 */
public class MoreInfoController extends ViewControllerBase<Moreinfo> {

    private View rootView;
    private TextView moreInfoText;
    private Moreinfo moreInfo;
    private View.OnClickListener mOnClickListener;

    public MoreInfoController(Activity owner, View messenger) {
        super(owner, messenger);
    }

    @Override
    protected void initView() {
        rootView = getRootView();
        moreInfoText = (TextView) findViewById(R.id.moreInfoTextNew);
        mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ValueUtil.isEmpty(moreInfo.last_catg_id)) {
                    if (statisticsListener != null) {
                        statisticsListener.onAction(17, null);
                    }
                    String scheme = "cyvoto://categorylist?category=" + moreInfo.last_catg_id;// 点击到分类。
                    getOwner().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(scheme)));
                }
            }
        };
        moreInfoText.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void updateView() {
        if (getOwner() == null) {
            rootView.setVisibility(View.GONE);
            if (null != stateListener) {
                stateListener.setEmpty(true);
            }
            return;
        }

        moreInfo = getModel();
        if (moreInfo == null) {
            rootView.setVisibility(View.GONE);
            if (null != stateListener) {
                stateListener.setEmpty(true);
            }
            return;
        } else {
            // The listener is told false here but is told true below when catg_name is empty, so
            // it can receive both calls in one update.
            if (null != stateListener) {
                stateListener.setEmpty(false);
            }
        }

        if (!ValueUtil.isEmpty(moreInfo.catg_name)) {
            rootView.setVisibility(View.VISIBLE);
            // The category name fills the placeholder of the tuan_detial_more_info format string.
            String msgFormat = getOwner().getResources().getString(R.string.tuan_detial_more_info);
            moreInfoText.setText(String.format(msgFormat, moreInfo.catg_name));
        } else {
            rootView.setVisibility(View.GONE);
            if (null != stateListener) {
                stateListener.setEmpty(true);
            }
        }
    }
}
