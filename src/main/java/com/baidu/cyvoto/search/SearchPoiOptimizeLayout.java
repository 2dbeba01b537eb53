package com.baidu.cyvoto.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alvatix.R;
import com.baidu.cyvoto.tuanlist.poi.TuanListPoiBean;

/**
 * The shop row of the search results' newer style: the shop head shows its rating stars and distance
 * ({@link PoiMerchantRatingBinder}) over the shop's deals.
 */
public class SearchPoiOptimizeLayout extends SearchPoiLayou {

    private final PoiMerchantRatingBinder ratingBinder = new PoiMerchantRatingBinder();

    public SearchPoiOptimizeLayout(Context context) {
        super(context);
    }

    public SearchPoiOptimizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rows are set apart by a top margin, but for the first row under the searched landmark's bar,
     * which sets it apart already.
     */
    public static boolean shouldShowTopMargin(int position, String landMark, TuanListPoiBean bean) {
        return bean != null && (position > 0 || TextUtils.isEmpty(landMark));
    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.search_poi_optimize_layout;
    }

    @Override
    protected void bindDivStyle(View div, TuanListPoiBean bean) {
        ratingBinder.bind(bean, div, bean.poi_distance);
    }
}
