/*
 * Renders one deal (a Groupon) as a list row. The constructors inflate the layout returned by
 * getInflateLayout, bind the child views by id, and then pass a container to the initCustomView
 * hook so subclasses can bind their own views. display and homeLikeDisplay fill the row in a fixed
 * order: icon, corner badge, title with labels, subtitle, area and distance, sales text, then the
 * price line. They then align the price-line texts and adjust two margins depending on whether the
 * short title fits on one line. Two widths and a label height are computed once and cached in
 * static fields that every instance shares, while the owning list sets divider padding and
 * visibility through separate public methods.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.view.label.LabelsView;
import com.baidu.bainuolib.app.Environment;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

public class GrouponListItemView extends RelativeLayout {
    /**
     * Static caches where -1 means not yet computed. They are only filled when negative, so the
     * first computed value stays in place for every later row and every subclass.
     */
    private static int cachedTitleMaxWidth = -1;
    private static int cachedPriceLineMaxWidth = -1;
    private static int cachedSpecialLabelMinHeight = -1;
    protected TextView subTitle;
    protected TextView saleCountText;
    protected View divideLine;
    protected LabelsView titleLabelsView;
    private ImageView upperLeftCornerImage;
    private NetworkThumbView iconView;
    // title区域，用于调整与价格行的间距
    private View titleView;
    protected TextView title;
    protected TextView upperRightCornerText;
    // 活动信息
    protected TextView grouponActivityText;
    protected View headerDivideLine;
    // 活动信息
    protected TextView marketActivityText;
    protected TextView tuanLabelText;

    public GrouponListItemView(Context context) {
        super(context);
        initView();
    }

    public GrouponListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Must finish before any display call, because several display methods dereference these
     * fields without null checks. An id missing from a subclass layout leaves its field null.
     */
    private void initView() {
        inflate(getContext(), getInflateLayout(), this);
        iconView = (NetworkThumbView) findViewById(R.id.groupon_listitem_icon);
        titleView = findViewById(R.id.groupon_listitem_title_view);
        title = (TextView) findViewById(R.id.groupon_listitem_title);
        titleLabelsView = (LabelsView) findViewById(R.id.groupon_listitem_title_labelview);
        subTitle = (TextView) findViewById(R.id.groupon_listitem_subtitle);
        upperRightCornerText = (TextView) findViewById(R.id.groupon_listitem_upperright_coner_tv);
        upperLeftCornerImage = (ImageView) findViewById(R.id.groupon_listitem_upperleft_coner_img);
        grouponActivityText = (TextView) findViewById(R.id.groupon_listitem_activity_groupon);
        marketActivityText = (TextView) findViewById(R.id.groupon_listitem_activity_market);
        saleCountText = (TextView) findViewById(R.id.groupon_listitem_salecount_tuanlist);
        tuanLabelText = (TextView) findViewById(R.id.groupon_listitem_tuan_lable);
        divideLine = findViewById(R.id.divide_line);
        headerDivideLine = findViewById(R.id.header_divide_line);
        // If the last child is a ViewGroup, it becomes the root passed to initCustomView.
        // Otherwise, or when there are no children, this view itself is passed.
        if (getChildCount() > 0) {
            View v = getChildAt(getChildCount() - 1);
            if (v != null) {
                View parent = ViewGroup.class.isInstance(v) ? v : this;
                initCustomView(parent);
            } else {
                initCustomView(this);
            }
        } else {
            initCustomView(this);
        }
    }

    /**
     * Empty hook called once at the end of initView, after the base fields are bound. It runs from
     * the superclass constructor, so any subclass field that has an initializer is reassigned
     * after this returns, which overwrites whatever the override stored in it.
     */
    protected void initCustomView(View customView) {
    }

    /**
     * 设置不同的布局，默认为列表页布局
     */
    protected int getInflateLayout() {
        return R.layout.groupon_view_list_item;
    }

    /**
     * @param groupon     团
     * @param enableShown 是否显示团的通用活动信息
     */
    public void display(Groupon groupon, boolean enableShown) {
        if (groupon != null) {
            displayIcon(groupon, iconView);
            displayUpperLeftConerImg(groupon, upperLeftCornerImage);
            displayTitle(groupon, title);
            displaySubTitle(groupon, subTitle);
            displayBizareaDistance(groupon, upperRightCornerText);
            displaySaleCount(groupon, saleCountText);
            displayPriceAndLable(groupon, grouponActivityText, marketActivityText, tuanLabelText, enableShown);
            // 品类下面的活动信息要实行对齐： 当对齐时宽度为title长度
            GrouponLableHelper.alignWidth(getPriceLineMaxWidth(), marketActivityText, saleCountText, tuanLabelText,
                    grouponActivityText);
            adjustContentLayout(groupon);
        }
    }

    /**
     * Runs the same sequence as display with activity info always enabled, and adds one step that
     * keeps the price line's space even when it is empty.
     */
    public void homeLikeDisplay(Groupon groupon) {
        if (groupon != null) {
            displayIcon(groupon, iconView);
            displayUpperLeftConerImg(groupon, upperLeftCornerImage);
            displayTitle(groupon, title);
            displaySubTitle(groupon, subTitle);
            displayBizareaDistance(groupon, upperRightCornerText);
            displaySaleCount(groupon, saleCountText);
            displayPriceAndLable(groupon, grouponActivityText, marketActivityText, tuanLabelText, true);
            // grouponActivityText is also the lower view whose bottom margin adjustContentLayout
            // sets. Making it INVISIBLE rather than GONE keeps its height, so rows without
            // price-line texts match the height of rows that have them.
            if (View.GONE == grouponActivityText.getVisibility() && View.GONE == marketActivityText.getVisibility()
                    && View.GONE == tuanLabelText.getVisibility()) {
                grouponActivityText.setVisibility(View.INVISIBLE); // 三者都隐藏时保留占位
            }
            // 品类下面的活动信息要实行对齐： 当对齐时宽度为title长度
            GrouponLableHelper.alignWidth(getPriceLineMaxWidth(), marketActivityText, saleCountText, tuanLabelText,
                    grouponActivityText);
            adjustContentLayout(groupon);
        }
    }

    /**
     * subTitle=short_title;的布局修正
     *
     * @param groupon 团
     */
    protected void adjustContentLayout(Groupon groupon) {
        adjustContentLayout(subTitle, groupon.short_title, getPriceLineMaxWidth(), titleView, grouponActivityText);
    }

    /**
     * 当文字只有一行时，把title与价格行拉近一点点；否则去掉间距
     */
    protected void adjustContentLayout(final TextView textView, final String textValue, final int maxWidth,
                                       final View upperView, final View lowerView) {
        if (textView != null && upperView != null && lowerView != null && maxWidth > 0 && !ValueUtil.isEmpty(textValue)) {
            Paint textPaint = textView.getPaint();
            if (textPaint != null) {
                float textLen = textPaint.measureText(textValue);
                if (textLen <= maxWidth) {
                    // 只有一行；
                    MarginLayoutParams upperMarginLayoutParams = getMarginLayoutParams(upperView);
                    MarginLayoutParams lowerMarginLayoutParams = getMarginLayoutParams(lowerView);
                    if (upperMarginLayoutParams != null && lowerMarginLayoutParams != null) {
                        int margin2dp = UiUtil.dip2px(BNApplication.getInstance(), 2.0F);
                        // Margins are reassigned only when they differ, because setLayoutParams
                        // requests a new layout. Rebinding a row with the same result therefore
                        // causes no extra layout pass.
                        if (upperMarginLayoutParams.topMargin != margin2dp
                                || lowerMarginLayoutParams.bottomMargin != margin2dp) {
                            upperMarginLayoutParams.topMargin = margin2dp;
                            lowerMarginLayoutParams.bottomMargin = margin2dp;
                            upperView.setLayoutParams(upperMarginLayoutParams);
                            lowerView.setLayoutParams(lowerMarginLayoutParams);
                        }
                    }
                } else {
                    MarginLayoutParams upperMarginLayoutParams = getMarginLayoutParams(upperView);
                    MarginLayoutParams lowerMarginLayoutParams = getMarginLayoutParams(lowerView);
                    if (upperMarginLayoutParams != null && lowerMarginLayoutParams != null) {
                        if (upperMarginLayoutParams.topMargin != 0 || lowerMarginLayoutParams.bottomMargin != 0) {
                            upperMarginLayoutParams.topMargin = 0;
                            lowerMarginLayoutParams.bottomMargin = 0;
                            upperView.setLayoutParams(upperMarginLayoutParams);
                            lowerView.setLayoutParams(lowerMarginLayoutParams);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the view's params only when they are MarginLayoutParams, and null otherwise. Callers
     * treat null as meaning the margins cannot be adjusted and skip the change.
     */
    protected final MarginLayoutParams getMarginLayoutParams(View view) {
        MarginLayoutParams margin = null;
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null && params instanceof MarginLayoutParams) {
                margin = (MarginLayoutParams) params;
            }
        }
        return margin;
    }

    public void display(Groupon groupon) {
        this.display(groupon, true);
    }

    //团title的最大宽度
    protected int getTitleMaxWidth() {
        // Text width is the screen width minus the icon width minus three icon right margins. For
        // example, a 1080 px screen, a 240 px icon and a 30 px margin give 1080 − 240 − 90 = 750
        // px.
        if (cachedTitleMaxWidth < 0) {
            cachedTitleMaxWidth = Environment.screenWidth() - getResources().getDimensionPixelSize(R.dimen.groupon_listitem_icon_width) - 3 * getResources().getDimensionPixelSize(R.dimen.groupon_listitem_icon_marginright);
        }
        return cachedTitleMaxWidth;
    }

    // 每一行（包含价格;品类等）的宽度：为title的最大宽度；
    protected int getPriceLineMaxWidth() {
        // The price line uses the title's width. Because the cache is static, whichever instance
        // computes it first fixes the value for all rows, even where a subclass overrides
        // getTitleMaxWidth.
        if (cachedPriceLineMaxWidth < 0) {
            cachedPriceLineMaxWidth = getTitleMaxWidth();
        }
        return cachedPriceLineMaxWidth;
    }

    // 特殊标签icon的最小高度
    protected int getsCuIconSize() {
        // Tests <= 0, unlike the width caches, so a zero dimension is read again on every call.
        if (cachedSpecialLabelMinHeight <= 0) {
            cachedSpecialLabelMinHeight = getResources()
                    .getDimensionPixelSize(R.dimen.groupon_special_label_min_height);
        }
        return cachedSpecialLabelMinHeight;
    }

    public void displayHeadDeviderLine() {
        GrouponLableHelper.setViewVisible(headerDivideLine, View.VISIBLE);
    }

    public void hideHeadDeviderLine() {
        GrouponLableHelper.setViewVisible(headerDivideLine, View.GONE);
    }

    protected void displayIcon(Groupon groupon, NetworkThumbView groupon_listitem_icon) {
        groupon_listitem_icon.setImage(groupon.image);
    }

    /**
     * position is zero-based. Every row except the last gets a 10dp left inset, and the last row
     * (position + 1 == groupCount) gets 0. For example, with groupCount 5, position 3 gets 10dp
     * and position 4 gets 0. This method does not check divideLine for null, so the layout must
     * contain divide_line.
     */
    public void displayDevider(int position, int groupCount) {
        // 最后一项分割线不缩进
        int leftPadding = ((position + 1) < groupCount) ? UiUtil.dip2px(BNApplication.getInstance(), 10.0F) : 0;
        divideLine.setPadding(leftPadding, 0, 0, 0);
    }

    /**
     * 控制列表行分割线是否与父view对齐
     */
    public void bottomDividerAlianParent(boolean isNoMenu) {
        if (divideLine != null) {
            int leftPadding = isNoMenu ? 0 : UiUtil.dip2px(BNApplication.getInstance(), 10.0F);
            divideLine.setPadding(leftPadding, 0, 0, 0);
        }
    }

    /**
     * The flash flag takes priority: is_flash == 1 shows the flash icon even when appoint == 0.
     * The image is hidden only when neither condition matches.
     */
    protected void displayUpperLeftConerImg(Groupon groupon, ImageView groupon_ic_flash) {
        if (groupon.is_flash == 1) { // 闪推
            GrouponLableHelper.setViewVisible(groupon_ic_flash, View.VISIBLE);
            groupon_ic_flash.setImageResource(R.drawable.groupon_ic_flash);
        } else if (groupon.appoint == 0) { // 免预约
            GrouponLableHelper.setViewVisible(groupon_ic_flash, View.VISIBLE);
            groupon_ic_flash.setImageResource(R.drawable.groupon_ic_free_appoint);
        } else {
            GrouponLableHelper.setViewVisible(groupon_ic_flash, View.GONE);
        }
    }

    /**
     * The title text is the deal's brand_name. Special labels are drawn only when the layout
     * provides the labels view.
     */
    protected void displayTitle(Groupon groupon, TextView groupon_listitem_title) {
        if (groupon_listitem_title != null) {
            groupon_listitem_title.setText(groupon.brand_name);
            GrouponLableHelper.setViewVisible(groupon_listitem_title, View.VISIBLE);
            if (titleLabelsView != null) {
                GrouponLableHelper.displaySpecialLabel(getResources(), this.titleLabelsView, groupon); // 显示特色/特殊标签
            }
        }
    }

    /**
     * 显示商区+距离；
     */
    protected void displayBizareaDistance(Groupon groupon, TextView groupon_listitem_upperright) {
        // An empty distance hides the view even when bizarea is set. When both are present they
        // are joined by two spaces, as in "Downtown  1.2km", and when only distance is present it
        // is shown alone.
        if (groupon_listitem_upperright != null) {
            if (TextUtils.isEmpty(groupon.distance)) {
                GrouponLableHelper.setViewVisible(groupon_listitem_upperright, View.GONE);
            } else if (!TextUtils.isEmpty(groupon.bizarea)) {// 显示商区+距离
                GrouponLableHelper.setViewVisible(groupon_listitem_upperright, View.VISIBLE);
                groupon_listitem_upperright.setText(groupon.bizarea + "  " + groupon.distance);
            } else {// 有距离显示距离；没有隐藏；
                groupon_listitem_upperright.setText(groupon.distance);
                GrouponLableHelper.setViewVisible(groupon_listitem_upperright, View.VISIBLE);
            }
        }
    }

    protected void displaySubTitle(Groupon groupon, TextView subTitle) {
        subTitle.setText(groupon.short_title);
    }

    /**
     * 显示其他描述或销量
     *
     * @param groupon           团详情
     * @param groupon_salecount 销量显示
     */
    protected void displaySaleCount(Groupon groupon, TextView groupon_salecount) {
        int viewStatus = View.VISIBLE;
        if (!TextUtils.isEmpty(groupon.other_desc)) {
            groupon_salecount.setText(groupon.other_desc);
        } else if (groupon.sale_count != null) {
            groupon_salecount
                    .setText(String.format(getResources().getString(R.string.groupon_sale_format), groupon.sale_count));
        } else {
            viewStatus = View.GONE;
        }
        GrouponLableHelper.setViewVisible(groupon_salecount, viewStatus);
    }

    /**
     * 显示价格
     *
     * @param groupon    group
     * @param enableShow 外围控制团活动的开关
     */
    protected void displayPriceAndLable(Groupon groupon, TextView groupon_activity_tuan, TextView groupon_activity_dp,
                                        TextView groupon_activity_info, boolean enableShow) {
        Resources resource = getContext().getResources();
        if (resource != null) {
            GrouponLableHelper.displayDefaultPrice(resource, groupon, groupon_activity_tuan, groupon_activity_dp, false);
            GrouponLableHelper.displayPriceWithLable(resource, groupon, groupon_activity_tuan, groupon_activity_dp,
                    groupon_activity_info, enableShow, false);
        }
    }

    /**
     * 评论内容显示在首页列表
     */
    public void displayScoreOnHomeLike(Groupon groupon) {
        if (saleCountText != null) {
            int viewVisible = View.GONE;
            if (!TextUtils.isEmpty(groupon.score_desc)) {
                saleCountText.setText(groupon.score_desc);
                saleCountText.setTextColor(getResources().getColor(R.color.home_groupon_item_score_color));
                viewVisible = View.VISIBLE;
            }
            saleCountText.setVisibility(viewVisible);
        }
    }

    public void setDevidelineVisible(int visible) {
        divideLine.setVisibility(visible);
    }

}
