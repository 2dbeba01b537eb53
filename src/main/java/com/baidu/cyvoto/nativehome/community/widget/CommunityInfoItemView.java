/*
 * A custom view for one community figure that inflates a fixed layout into itself and keeps
 * references to an inner container, a number label and a title label. Callers fill it through the
 * setters. A null or empty string clears the matching label.
 */
package com.baidu.cyvoto.nativehome.community.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.R;

/**
 * 社区经济数据item
 */

public class CommunityInfoItemView extends LinearLayout {

    private LinearLayout contentLayout;
    private TextView numView;
    private TextView titleView;


    public CommunityInfoItemView(Context context) {
        this(context, null);
    }

    public CommunityInfoItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityInfoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot set to true, the inflated children become children of this view, which
        // is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_community_info_item, this, true);
        contentLayout = (LinearLayout) findViewById(R.id.community_info_item_layout);
        numView = (TextView) findViewById(R.id.num_view);
        titleView = (TextView) findViewById(R.id.title_view);

    }

    public void setTitleInfo(String titleStr) {
        if (!TextUtils.isEmpty(titleStr)) {
            titleView.setText(titleStr);
        } else {
            titleView.setText("");
        }
    }

    /**
     * The size goes to setTextSize, which reads it as sp. When numStr is empty, the label keeps
     * whatever size it had before.
     */
    public void setNumInfo(String numStr, float size) {
        if (!TextUtils.isEmpty(numStr)) {
            numView.setText(numStr);
            numView.setTextSize(size);
        } else {
            numView.setText("");
        }
    }

    /**
     * Nothing here resets the gravity, so once the content is centered it stays centered if the
     * view is bound again.
     */
    public void centerContent() {
        contentLayout.setGravity(Gravity.CENTER);
    }

}
