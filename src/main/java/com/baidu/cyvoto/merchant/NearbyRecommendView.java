/*
 * Fills the nearby-recommendation container of a merchant detail screen with hot deals. Each call
 * clears the container and hides it when there are no deals. Otherwise it adds a title row and up
 * to six deal rows, each followed by a one-pixel gray divider. Clicks on a row go to the
 * registered listener with the deal and its position.
 */
package com.baidu.cyvoto.merchant;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.view.GrouponListItemView;
import com.alvatix.R;

/**
 * 周边推荐界面
 */
public class NearbyRecommendView {

    private LinearLayout container;

    private OnGrouponClickListener listener;

    public NearbyRecommendView(View rootView) {
        container = (LinearLayout) rootView.findViewById(R.id.merchant_detail_nearby_recommend_container);
    }

    public void showHotDeals(SellerHotBean sellerHotBean) {
        // A null bean leaves whatever the container showed before untouched.
        if (sellerHotBean == null)
            return;
        container.removeAllViews();
        if (sellerHotBean.getCount() <= 0) {
            container.setVisibility(View.GONE);
            return;
        } else {
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
        }
        addTitleView();

        SellerHotBean.TuanDan[] dans = sellerHotBean.getTuanDans();
        // index is the position in the array. A null entry that addDealItem skips still uses up
        // one of the six slots, and it does not shift the indices of later rows.
        for (int i = 0; i < 6 && i < dans.length; i++) {
            addDealItem(dans[i], i);
        }
    }

    private void addTitleView() {
        View.inflate(container.getContext(), R.layout.merchant_detail_nearby_recommend_title, container);
    }

    private void addDealItem(final SellerHotBean.TuanDan dan, final int index) {
        if (dan == null)
            return;

        GrouponListItemView view = new GrouponListItemView(container.getContext());
        final Groupon groupon = GrouponConverter.toGroupon(dan);
        view.display(groupon);
        view.setTag(groupon);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener field is read when the click happens, so a listener set after the
                // rows are built still receives clicks.
                if (v != null && v.getTag() != null) {
                    Groupon groupon = (Groupon) v.getTag();
                    if (listener != null) {
                        listener.onGrouponClick(groupon, index);
                    }
                }
            }
        });
        container.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addDivider();
    }

    private void addDivider() {
        View divider = new View(container.getContext());
        divider.setBackgroundColor(Color.LTGRAY);
        container.addView(divider, LayoutParams.MATCH_PARENT, 1);
    }

    public void setOnGrouponClickListener(OnGrouponClickListener listener) {
        this.listener = listener;
    }

    public static interface OnGrouponClickListener {
        public void onGrouponClick(Groupon groupon, int index);
    }
}
