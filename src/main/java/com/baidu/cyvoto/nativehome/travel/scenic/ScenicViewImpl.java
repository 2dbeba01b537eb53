/*
 * Fills the scenic section from the presenter's ScenicBean, with one inflated card per entry
 * inside a ScenicScrollViewGroup and then a trailing view-all. Item taps and both view-all paths
 * go to the presenter. onDataLoaded hides the section when fewer than five entries arrive and
 * rebuilds only when the bean differs from the last one drawn. saveState and restoreState carry
 * the bean and the scroll offset through a Bundle. Restoring reruns onDataLoaded, which applies
 * savedOffset once and then clears it.
 */
package com.baidu.cyvoto.nativehome.travel.scenic;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.travel.TravelStatistics;
import com.baidu.cyvoto.nativehome.travel.tips.TipsMessageEvent;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

public class ScenicViewImpl extends ScenicView {

    private ScenicScrollViewGroup scrollView;
    private View viewAllButton;
    /**
     * Scroll offset waiting for the next onDataLoaded; 0 means none.
     */
    private int savedOffset;
    /**
     * Last bean actually drawn, compared with equals to skip rebuilding.
     */
    private ScenicBean lastBean;

    @Override
    public MVPBasePresenter createPresenter() {
        return createScenicPresenter();
    }

    public ScenicViewImpl(Context context) {
        super(context);
    }

    public ScenicViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScenicViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void saveState(Bundle outState) {
        if (outState != null) {
            // The key comes from getDataKey, so the bean is stored under
            // nativetravelhome.scenic.visible.data.
            outState.putSerializable(getDataKey() + ".data", getPresenter().getModel().getBean());
            outState.putInt("nativetravelhome.scenic.Offset", scrollView.getScrollX());
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Restores only when both keys exist; otherwise the view is left as it is.
        if (savedInstanceState != null && savedInstanceState.containsKey(getDataKey() + ".data") && savedInstanceState.containsKey("nativetravelhome.scenic.Offset")) {
            ScenicBean bean = (ScenicBean) savedInstanceState.getSerializable(getDataKey() + ".data");
            getPresenter().getModel().setBean(bean);
            savedOffset = savedInstanceState.getInt("nativetravelhome.scenic.Offset", 0);
            onDataLoaded();
        }
    }

    @Override
    public String getDataKey() {
        return "nativetravelhome.scenic.visible";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        return true;
    }

    public ScenicPresenter createScenicPresenter() {
        return new ScenicPresenter2();
    }

    @Override
    public void initViews() {
        viewAllButton = findViewById(R.id.scenic_view_all);
        scrollView = (ScenicScrollViewGroup) findViewById(com.baidu.cyvoto.R.id.scrollView);

    }

    @Override
    public void onDataLoaded() {
        final ScenicBean bean = getPresenter().getModel().getBean();
        // A null or short list hides the whole section; four entries are not enough.
        if (bean == null || bean.list == null || bean.list.size() < 5) {
            setVisibility(View.GONE);
            return;
        }
        // Same content as last time: keep the existing views and scroll position, but apply a
        // restored offset once.
        if (bean.equals(lastBean)) {
            setVisibility(View.VISIBLE);
            if (savedOffset != 0) {
                scrollView.setScrollX(savedOffset);
                savedOffset = 0;
            }
            return;
        }
        // Recorded before rebuilding, so a later equal bean takes the early return above.
        lastBean = bean;
        // Goes back to the start before the old items are removed.
        if (scrollView != null)
            scrollView.reset();
        // send tips message event
        TipsMessageEvent messageEvent = new TipsMessageEvent(new TipsMessageEvent.DataBean(0));
        Messenger.post(messageEvent);
        setVisibility(View.VISIBLE);
        // The button and a drag past the row's end both open the same morePage, taken from this
        // bean.
        viewAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().openMore(bean.morePage);
            }
        });
        scrollView.setViewAllListener(new ScenicScrollViewGroup.ViewAllListener() {
            @Override
            public void onViewAll() {
                getPresenter().openMore(bean.morePage);
            }
        });
        // This also drops the previous view-all child; addViewAll adds it back after the items.
        scrollView.removeAllViews();

        for (int i = 0; i < bean.list.size(); i++) {
            final ScenicBean.ScenicData data = bean.list.get(i);

            final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.native_travel_home_scenic_item_view, null);
            BgAutoNetworkThumbView scenicImg = (BgAutoNetworkThumbView) itemView.findViewById(R.id.scenic_img);
            View scenicTagLayout = itemView.findViewById(R.id.scenic_tag_layout);
            TextView scenicTag = (TextView) itemView.findViewById(R.id.scenic_tag);
            TextView scenicPoiName = (TextView) itemView.findViewById(R.id.scenic_poi_name);
            View scenicPriceLayout = itemView.findViewById(R.id.scenic_has_price);
            View scenicNoPriceLayout = itemView.findViewById(R.id.scenic_no_price);
            TextView scenicPrice = (TextView) itemView.findViewById(R.id.scenic_price);
            TextView scenicUnitLabel = (TextView) itemView.findViewById(R.id.scenic_unit_label);
            TextView scenicDistance = (TextView) itemView.findViewById(R.id.scenic_distance);
            RatingBar scenicScore = (RatingBar) itemView.findViewById(R.id.scenic_score);

            // The first three entries get a tag from TOP 1 to TOP 3.
            if (i < 3) {
                scenicTagLayout.setVisibility(View.VISIBLE);
                scenicTag.setText("TOP " + (i + 1));
            } else {
                scenicTagLayout.setVisibility(View.GONE);
            }

            // 图片
            scenicImg.setImage(data.picUrl);
            scenicImg.ignoreShowOnlyInWifi(true);
            // POI 名
            scenicPoiName.setText(data.poiName);
            // 价格
            if (!ValueUtil.isEmpty(data.pricepp) && ValueUtil.string2Float(data.pricepp, 0f) > 0) {
                // Shown only when the price parses, with 0 as default, to above 0; a price of "0"
                // shows the no-price layout instead.
                scenicPriceLayout.setVisibility(View.VISIBLE);
                scenicNoPriceLayout.setVisibility(View.GONE);
                scenicPrice.setText(data.pricepp);
                scenicUnitLabel.setText(R.string.travel_home_scenic_money_symbol_end);
            } else {
                scenicPriceLayout.setVisibility(View.GONE);
                scenicNoPriceLayout.setVisibility(View.VISIBLE);
            }
            // 距离
            if (BNApplication.getPreference().getTravelType() == 2) {
                // Distance is shown only when the preference's travel type is 2.
                scenicDistance.setText(data.distance);
                scenicDistance.setVisibility(View.VISIBLE);
            } else {
                scenicDistance.setVisibility(View.GONE);
            }

            // 评分
            scenicScore.setRating(ValueUtil.string2Float(data.score, 0f));

            // Copied into a final local so the click listener logs this item's index.
            final int position = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().openLanding(data.landingPage);
                    TravelStatistics.logEventWithParam(R.string.native_travel_home_scenic_id,
                            R.string.native_travel_home_scenic_text, "pos", position);
                }
            });

            // Dims the card while pressed and restores it on up or cancel. Returning false lets
            // the click listener and the parent's drag handling still see the events.
            itemView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        itemView.setAlpha(0.6f);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        itemView.setAlpha(1f);
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        itemView.setAlpha(1f);
                    }
                    return false;
                }
            });

            scrollView.addView(itemView);
        }
        // Must follow the items, since the scroll group treats its last child as view-all and
        // removes it during layout if the items fit.
        scrollView.addViewAll();
        // Usually savedOffset is 0 here; a restored value is applied once and then cleared.
        scrollView.setScrollX(savedOffset);
        if (savedOffset != 0) {
            savedOffset = 0;
        }
    }
}
