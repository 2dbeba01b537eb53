/*
 * Shows a deal's safeguard entries as a wrapping row of check-marked labels, one per array
 * element. initView sets up the layout's spacing once. updateView hides the layout for a null or
 * empty array, and otherwise clears it and rebuilds every label. Labels with a web address are
 * clickable: they report action 2 with the entry's icon id and open a protection info deep link
 * carrying the encoded address.
 */
package com.baidu.cyvoto.tuandetail.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.groupondetail.GrouponDetailAutoWrapLayout;
import com.baidu.cyvoto.tuandetail.SafeGuardInfo;
import com.alvatix.R;

/**
 * 安全保障
 */
public class SafeGuardController extends ViewControllerBase<SafeGuardInfo[]> {

    private GrouponDetailAutoWrapLayout protectionLayout;

    /**
     * The activity passed to the constructor; used both to create the labels and to start the
     * deep-link activity.
     */
    private Context mContext;

    public SafeGuardController(Activity module, View owner) {
        super(module, owner);
        mContext = module;
    }

    @Override
    protected void initView() {
        protectionLayout = (GrouponDetailAutoWrapLayout) findViewById(R.id.protectionTableNew);
        // No row limit, so every entry is shown; labels are spaced 15dp apart horizontally with no
        // vertical gap.
        protectionLayout.disableRowLimit();
        protectionLayout.setViewSpacingVertical(0);
        protectionLayout.setViewSpacingHorizontal(UiUtil.dip2px(BNApplication.getInstance(), 15.0F));
    }

    @Override
    protected void updateView() {
        SafeGuardInfo[] proifos = getModel();
        //安全保障
        if (proifos == null || proifos.length == 0) {
            protectionLayout.setVisibility(View.GONE);
        } else {
            protectionLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated updates from stacking duplicate labels.
            protectionLayout.removeAllViews();
            for (int i = 0; i < proifos.length; i++) {
                TextView textView = new TextView(mContext);
                textView.setText(proifos[i].safeguard_name);
                // The address and icon id are stored on the view so the click listener reads them
                // back from the clicked label.
                textView.setTag(R.id.tag_url, proifos[i].safeguard_web);
                textView.setTag(R.id.tag_proiconid, Integer.valueOf(proifos[i].icon_id));
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuan_details_protect_check_mark, 0, 0, 0);
                textView.setCompoundDrawablePadding(UiUtil.dip2px(mContext, 5.0F));
                textView.setIncludeFontPadding(false);
                textView.setPadding(0, 0, 0, UiUtil.dip2px(mContext, 10.0F));
                textView.setTextSize(12.0F);
                textView.setTextColor(Color.parseColor("#88888d"));
                textView.setGravity(Gravity.CENTER);
                // Entries with a null or empty address get no listener, so their labels are not
                // clickable.
                if (!TextUtils.isEmpty(proifos[i].safeguard_web)) {
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String protectUrl = (String) view.getTag(R.id.tag_url);
                            int icon_id = (Integer) view.getTag(R.id.tag_proiconid);
                            if (statisticsListener != null) {
                                statisticsListener.onAction(2, icon_id);
                            }
                            // Uri.encode keeps characters such as & or ? in the address from
                            // splitting the ProtectionUrl query value.
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("cyvoto://protectioninfo?ProtectionUrl=" + Uri.encode(protectUrl))));
                        }
                    });
                }
                protectionLayout.addView(textView);
            }
        }
    }

}
