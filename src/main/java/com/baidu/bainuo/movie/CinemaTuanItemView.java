/*
 * Shows one deal as a list row: thumbnail, title, current price, an optional struck-through market
 * price, a corner marker and a line of activity icons. The constructors call initViews, which
 * inflates the row and caches its child views; bind then fills them from a TuanDeal.
 * collectActIcons gathers icon strings, taking them from multiActInfo when it has entries and from
 * actInfo otherwise. Its result decides both whether the old price shows and what the poster line
 * displays.
 */
package com.baidu.bainuo.movie;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.view.NetworkGraphicMixTextView;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public class CinemaTuanItemView extends RelativeLayout {

    private NetworkThumbView thumb;
    private TextView subtitle;
    private TextView price;
    private TextView oldPrice;
    private ImageView cornerImage;
    private NetworkGraphicMixTextView poster;
    
    public CinemaTuanItemView(Context context) {
        super(context);
        initViews();
    }

    public CinemaTuanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot false, so the layout params of the inflated root are built
        // for this RelativeLayout and then applied by addView.
        addView(LayoutInflater.from(getContext())
               .inflate(R.layout.cinema_tuan_list_item, this, false));

        thumb = (NetworkThumbView) findViewById(R.id.tuan_listitem_icon);
        subtitle = (TextView) findViewById(R.id.tuan_listitem_subtitle);
        price = (TextView) findViewById(R.id.tuan_listitem_price);
        oldPrice = (TextView) findViewById(R.id.tuan_listitem_price_before);
        cornerImage = (ImageView) findViewById(R.id.tuan_listitem_upperleft_coner_img);
        poster = (NetworkGraphicMixTextView) findViewById(R.id.tuan_listitem_poster);
    }
    
    public final void bind(TuanDeal deal) {
        // A null deal leaves every child showing whatever it held before.
        if (deal != null) {
            thumb.setImage(deal.image);
            subtitle.setText(deal.title_high_price);
            price.setText(String.valueOf(ValueUtil.parseMoney(deal.current_price)));
            Paint paint = price.getPaint();
            paint.setAntiAlias(true);
            // The market price is hidden whenever the deal has at least one activity icon.
            // collectActIcons runs twice per bind, here and for the poster.
            if (collectActIcons(deal).size() == 0) {
                oldPrice.setText(String.valueOf(ValueUtil.parseMoney(deal.market_price)));
                // setFlags replaces all paint flags with just strike-through, so anti-aliasing has
                // to be turned back on by the next line.
                oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oldPrice.getPaint().setAntiAlias(true);
                oldPrice.setVisibility(View.VISIBLE);
            } else {
                oldPrice.setVisibility(View.GONE);
            }
            // Any non-zero appoint value shows the corner image.
            if (deal.appoint == 0) {
                cornerImage.setVisibility(View.GONE);
            } else {
                cornerImage.setVisibility(View.VISIBLE);
            }
            NetworkGraphicMixTextView networkGraphicMixTextView = poster;
            int dimensionPixelSize = getResources().getDimensionPixelSize(
                    R.dimen.groupon_listitem_subtitle_leftdrawable_height);
            networkGraphicMixTextView.setDrawableSourceDensity(320);
            networkGraphicMixTextView.setText(
                    collectActIcons(deal), -1, dimensionPixelSize, "", null);
        }
    }
    
    /**
     * Example: if multiActInfo has icons "a", "" and "b", the result is ["a", "b"]. actInfo is
     * then ignored, even when every multiActInfo icon is empty. Elements of either array must be
     * non-null, because their icon field is read directly.
     */
    private static List collectActIcons(TuanDeal deal) {
        List list = new ArrayList();
        boolean hasMultiActInfo = (deal == null || deal.multiActInfo == null || deal.multiActInfo.length <= 0) ? false
                : true;
        if (hasMultiActInfo) {
            for (int i = 0; i < deal.multiActInfo.length; i++) {
                ActInfo actInfo = deal.multiActInfo[i];
                if (!TextUtils.isEmpty(actInfo.icon)) {
                    list.add(actInfo.icon);
                }
            }
        } else {
            boolean hasActInfo = (deal == null || deal.actInfo == null || deal.actInfo.length <= 0) ? false
                    : true;
            if (hasActInfo) {
                for (int i = 0; i < deal.actInfo.length; i++) {
                    ActInfo actInfo = deal.actInfo[i];
                    if (!TextUtils.isEmpty(actInfo.icon)) {
                        list.add(actInfo.icon);
                    }
                }
            }
        }

        return list;
    }
    
}
