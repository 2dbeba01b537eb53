/*
 * List row for favourite deals built on GrouponListItemView's display hooks. It adds an expired
 * cover TextView over the icon. For a FavoriteGroupon whose is_online is 0, it shows that cover,
 * hides the corner image and distance, drops favour_list before drawing the price, and greys the
 * title, subtitle and original price. Online items keep the normal look, with title and subtitle
 * colours set explicitly.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.mine.FavoriteTuanModel.FavoriteGroupon;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

public class FavoriteGrouponListItemView extends GrouponListItemView {

    private TextView expiredView;

    public FavoriteGrouponListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteGrouponListItemView(Context context) {
        super(context);
    }

    @Override
    protected void initCustomView(View convertView) {
        super.initCustomView(convertView);
        // Built in code and hidden; displayIcon shows it for offline items.
        expiredView = new TextView(getContext());
        expiredView.setText(R.string.mine_favorite_expired);
        expiredView.setGravity(Gravity.CENTER);
        expiredView.setTextColor(getContext().getResources().getColor(R.color.mine_white));
        expiredView.setBackgroundResource(R.drawable.mine_favorite_expired_cover);
        expiredView.setVisibility(View.GONE);
        RelativeLayout container = (RelativeLayout) convertView.findViewById(R.id.main_container);
        View iconView = container.findViewById(R.id.groupon_listitem_icon);
        RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        // Copies the icon's width, height and four margins but none of its RelativeLayout rules;
        // added last, it draws above the container's other children.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rootParams.width, rootParams.height);
        layoutParams.bottomMargin = rootParams.bottomMargin;
        layoutParams.rightMargin = rootParams.rightMargin;
        layoutParams.topMargin = rootParams.topMargin;
        layoutParams.leftMargin = rootParams.leftMargin;
        container.addView(expiredView, layoutParams);
        // Hides the row divider for this list.
        setDevidelineVisible(View.GONE);
    }

    @Override
    protected void displayIcon(Groupon groupon, NetworkThumbView iconView) {
        // Placeholders are set before super.displayIcon so the load it starts uses them.
        iconView.setPlaceholderEmpty(com.baidu.cyvoto.R.drawable.list_dealheader_default);
        iconView.setPlaceholderError(com.baidu.cyvoto.R.drawable.list_dealheader_default);
        iconView.setPlaceholderLoading(com.baidu.cyvoto.R.drawable.list_dealheader_default);
        super.displayIcon(groupon, iconView);
        if(groupon instanceof FavoriteGroupon) {
            FavoriteGroupon favoriteGroupon = (FavoriteGroupon) groupon;
            // Both branches set visibility, so a reused row never keeps the cover from an earlier
            // item.
            if (favoriteGroupon.is_online == 0) {
                expiredView.setVisibility(View.VISIBLE);
            } else {
                expiredView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void displayUpperLeftConerImg(Groupon groupon, ImageView imgView) {
        super.displayUpperLeftConerImg(groupon, imgView);
        // Items that are not a FavoriteGroupon keep the result of the first super call.
        if(groupon instanceof FavoriteGroupon) {
            FavoriteGroupon favoriteGroupon = (FavoriteGroupon) groupon;
            if (favoriteGroupon.is_online == 0) {
                imgView.setVisibility(View.GONE);
            } else {
                super.displayUpperLeftConerImg(groupon, imgView);
            }
        }
    }

    @Override
    protected void displayTitle(Groupon groupon, TextView titleView) {
        super.displayTitle(groupon, titleView);
        // This cast is unguarded, unlike the instanceof-checked hooks, so every groupon bound to
        // this row must be a FavoriteGroupon.
        applyTextColor((FavoriteGroupon)groupon, titleView, BDApplication.instance().getResources().getColor(R.color.groupon_title_text));
    }

    @Override
    protected void displaySubTitle(Groupon groupon, TextView subTitleView) {
        super.displaySubTitle(groupon, subTitleView);
        applyTextColor((FavoriteGroupon)groupon, subTitleView, BDApplication.instance().getResources().getColor(R.color.groupon_subtitle_text));
    }

    @Override
    protected void displayBizareaDistance(Groupon groupon, TextView bizAreaDisTv) {
        super.displayBizareaDistance(groupon, bizAreaDisTv);
        if(groupon instanceof FavoriteGroupon) {
            FavoriteGroupon favoriteGroupon = (FavoriteGroupon) groupon;
            if (favoriteGroupon.is_online == 0) {
                bizAreaDisTv.setVisibility(View.GONE);
            } else {
                super.displayBizareaDistance(groupon, bizAreaDisTv);
            }
        }
    }

    @Override
    protected void displayPriceAndLable(Groupon groupon, TextView curPriceView, TextView originalPriceTv, TextView lableView, boolean isOnSale) {
        // For offline items favour_list is cleared on the model object itself before the price
        // helpers read it.
        if(groupon instanceof FavoriteGroupon){
            FavoriteGroupon favoriteGroupon = (FavoriteGroupon) groupon;
            if(favoriteGroupon.is_online == 0){
                groupon.favour_list = null;
            }
        }
        // The superclass is not called; the price is drawn by the two GrouponLableHelper calls
        // here.
        Resources res = getContext().getResources();
        if (res != null) {
            GrouponLableHelper.displayDefaultPrice(res, groupon, curPriceView, originalPriceTv, false);
            GrouponLableHelper.displayPriceWithLable(res, groupon, curPriceView, originalPriceTv, lableView, isOnSale, false);
            // 价格颜色
            applyTextColor((FavoriteGroupon)groupon, originalPriceTv, 0);
        }
    }

    @Override
    protected void displaySaleCount(Groupon groupon, TextView saleCnt) {
        super.displaySaleCount(groupon, saleCnt);
    }

    /**
     * Offline items are greyed; otherwise defaultColor is applied unless it is 0, which means keep
     * the current colour, so fully transparent cannot be chosen. displayPriceAndLable passes 0, so
     * an online original price keeps the helpers' colour.
     */
    private void applyTextColor(FavoriteGroupon favoriteGroupon, TextView textView, int defaultColor) {
        if(favoriteGroupon.is_online == 0) {
            textView.setTextColor(BDApplication.instance().getResources().getColor(R.color.mine_gray2));
        }else if(defaultColor != 0) {
            textView.setTextColor(defaultColor);
        }
    }

}
