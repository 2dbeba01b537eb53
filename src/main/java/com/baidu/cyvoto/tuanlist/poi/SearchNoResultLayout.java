/*
 * Variant of PoiItemBaseView for a search with too few results. The header shows the bean's
 * recommend_name, the bottom bar shows how many deals lie beyond the first two, and the rows use
 * plain GrouponListItemView. Beans passed in must be TuanListLessResultBean, because the bind
 * hooks cast to that type.
 */
package com.baidu.cyvoto.tuanlist.poi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.tuanlist.common.TuanListBaseBean;
import com.baidu.cyvoto.tuanlist.common.TuanListLessResultBean;
import com.baidu.cyvoto.view.GrouponListItemView;
import com.baidu.cyvoto.view.HideViewUtils;
import com.alvatix.R;

/**
 * 无结果poi合并团单布局
 */
public class SearchNoResultLayout extends PoiItemBaseView {

    /**
     * 提示
     */
    private TextView numTv;
    /**
     * 顶部提示
     */
    private TextView titleTv;

    /**
     * This header hook fills the count text through bindBottom, and the bottom hook below fills
     * the title through bindHeader; both run on every updateContent.
     */
    @Override
    public void bindHeaderData(TuanListBaseBean bean) {
        bindBottom((TuanListLessResultBean) bean);
    }

    @Override
    public void bindBottomData(TuanListBaseBean bean) {
        bindHeader((TuanListLessResultBean) bean);
    }

    public SearchNoResultLayout(Context context) {
        super(context);
    }

    public SearchNoResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from the superclass constructor. titleTv and numTv have no initializers, so the
     * values assigned here survive subclass construction.
     */
    @Override
    public void initHeader(LinearLayout headerLayout, LayoutInflater inflater) {
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        View.inflate(inflater.getContext(), R.layout.search_no_result_top, headerLayout);
        titleTv = (TextView) headerLayout.findViewById(R.id.search_no_result_title);
    }

    @Override
    public void initBottom(LinearLayout bottomLayout, LayoutInflater inflater) {
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        //复用底部标签
        View.inflate(inflater.getContext(), R.layout.poi_bottom_layout, bottomLayout);
        numTv = (TextView) bottomLayout.findViewById(R.id.poi_tuanlist_num);
    }

    public void bindHeader(TuanListLessResultBean lessResultBean) {
        HideViewUtils.displayText(titleTv, lessResultBean.recommend_name);
    }

    @Override
    protected GrouponListItemView createItemView(Context context) {
        return new GrouponListItemView(context);
    }

    public void bindBottom(TuanListLessResultBean lessResultBean) {
        //复用了样式,文案做修改
        if (numTv != null) {
            // Reports the deals beyond the two fixed rows: with 5 deals, the format string
            // receives "3".
            String numText = String.format(getResources().getString(R.string.tuanlist_noresult_left), lessResultBean.tuan_list.length - 2 + "");
            numTv.setText(numText);
        }
    }
}
