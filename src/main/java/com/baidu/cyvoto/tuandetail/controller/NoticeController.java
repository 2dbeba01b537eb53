/*
 * Shows the deal's notice text, hiding the section and reporting it empty when there is no owner,
 * no model or no notice text.
 */
package com.baidu.cyvoto.tuandetail.controller;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuandetail.Notice;
import com.alvatix.R;

/**
 * 温馨提示
 * 
 */
public class NoticeController extends ViewControllerBase<Notice> {

    private View rootView;
    private TextView noticeText;

    public NoticeController(Activity owner, View messenger) {
        super(owner, messenger);
    }

    @Override
    protected void initView() {
        // Views are looked up once here; updateView relies on them already being set.
        rootView = getRootView();
        noticeText = (TextView) findViewById(R.id.noticeTextNew);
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

        Notice notice = getModel();
        if (notice == null) {
            rootView.setVisibility(View.GONE);
            if (null != stateListener) {
                stateListener.setEmpty(true);
            }
            return;
        }

        // The listener is told false only on this path, when text is actually shown.
        if (!ValueUtil.isEmpty(notice.notice)) {
            noticeText.setText(notice.notice);
            rootView.setVisibility(View.VISIBLE);
            if (null != stateListener) {
                stateListener.setEmpty(false);
            }
        } else {
            rootView.setVisibility(View.GONE);
            if (null != stateListener) {
                stateListener.setEmpty(true);
            }
        }
    }

}
