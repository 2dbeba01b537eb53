/*
 * Shows a notice panel with a title, a subtitle and an optional retry button for cases where the
 * AR scan cannot run normally. Each call to showARTipView makes the panel visible and rewrites all
 * three parts, so nothing from an earlier tip carries over.
 */
package com.baidu.cyvoto.ar.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.R;

public class ARDowngradeTipView extends LinearLayout {

    private Context context;

    public ARDowngradeTipView(Context context) {
        this(context, null);
    }

    public ARDowngradeTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    private void initView() {
        inflate(context, R.layout.ar_tip_view, this);
    }

    /**
     * tips picks the text pair: 0 unsupported device, 1 network error, 2 offline case; any other
     * value leaves both texts empty. The child views are looked up again on every call.
     */
    public void showARTipView(int tips, OnClickListener onClickListener) {

        setVisibility(VISIBLE);
        TextView title = (TextView) findViewById(R.id.ar_tip_title);
        TextView subTitle = (TextView) findViewById(R.id.ar_tip_subtitle);
        TextView button = (TextView) findViewById(R.id.ar_retry);

        String titleStr = "";
        String subTitleStr = "";

        switch (tips) {

            case 0:

                titleStr = getResources().getString(R.string.ar_tip_device_not_support_title);
                subTitleStr = getResources().getString(R.string.ar_tip_device_not_support_subtitle);

                break;
            case 1:

                titleStr = getResources().getString(R.string.ar_tip_network_error_title);
                subTitleStr = getResources().getString(R.string.ar_tip_network_error_subtitle);

                break;
            case 2:

                titleStr = getResources().getString(R.string.ar_tip_case_offline_title);
                subTitleStr = getResources().getString(R.string.ar_tip_case_offline_subtitle);

                break;
            default:
                break;
        }

        title.setText(titleStr);
        subTitle.setText(subTitleStr);

        // A null listener both hides the button and clears its old listener, so a retry action
        // from an earlier tip cannot fire on one that offers none.
        if (onClickListener != null) {
            button.setVisibility(VISIBLE);

            button.setOnClickListener(onClickListener);
        } else {
            button.setVisibility(GONE);
            button.setOnClickListener(null);
        }
    }
}
