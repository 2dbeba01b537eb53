/*
 * Card with a row of three images, a price, and area and distance labels, built on
 * LikeTextHolder's bind, which runs first. The constructor builds the three image views in code
 * and adds them to the row once. bind only changes their images, the price display and the
 * location labels.
 */
package com.baidu.cyvoto.nativehome.like.card;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

/**
 * 图片列表 + 价格 组件
 *
 */
public class PriceImageListHolder extends LikeTextHolder {

    public BgAutoNetworkThumbView[] images;
    public LinearLayout imageList;
    public TextView priceText;
    public LinearLayout priceLayout;
    public TextView area;
    public TextView distance;

    public PriceImageListHolder(View view, Context context, int margin, int imageWidth,int imageHeight,int mImageMarginRight) {
        super(view, context, margin);
        imageList = (LinearLayout) view.findViewById(R.id.home_like_item_image_list);
        images = new BgAutoNetworkThumbView[3];

        priceText = (TextView) view.findViewById(R.id.home_like_item_price_text);
        priceLayout = (LinearLayout) view.findViewById(R.id.home_like_item_price_layout);

        area = (TextView) view.findViewById(R.id.home_like_item_area);
        distance = (TextView) view.findViewById(R.id.home_like_item_distance);

        BgAutoNetworkThumbView image;
        // There are three slots, and each one except the last is followed by mImageMarginRight.
        // For example, width 100 and margin 8 make the row 316 pixels wide before the 1-pixel
        // padding on each side.
        for (int i = 0; i < 3; i++) {
            image = new BgAutoNetworkThumbView(context);
            image.setPlaceholderEmpty(R.drawable.native_home_default_image);
            image.setPlaceholderError(R.drawable.native_home_default_image);
            image.setPlaceholderLoading(R.drawable.native_home_default_image);
            image.setBackgroundColor(Color.parseColor(""));
            image.setLayoutParams(new LinearLayout.LayoutParams
                    (imageWidth, imageHeight));
            images[i] = image;
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams
                    (imageWidth, imageHeight);
            if (i != 2) {
                layoutParam.rightMargin = mImageMarginRight;
            }
            imageList.addView(image, layoutParam);
            imageList.setPadding(1, 1, 1, 1);
        }

    }

    @Override
    public void bind(final LikeItem item) {
        super.bind(item);
        imageList.setVisibility(View.VISIBLE);

        // bindCount shows the price layout with the price cut to a whole number, so 25.8 becomes
        // "25", and hides the layout when that number is below 1. noPrice is toggled separately,
        // based on the float value.
        bindCount(priceText, (long)item.price, priceLayout, null);
        if (item.price > 0.0001f) {
            noPrice.setVisibility(View.INVISIBLE);
        } else {
            noPrice.setVisibility(View.VISIBLE);
        }

        bindText(area, item.area, null, null);
        bindText(distance, item.distance, null, null);

        if (item.imageList != null) {
            for (int i = 0; i < images.length; i++) {
                // A slot beyond the item's list, or whose entry has no image, receives an empty
                // value, so a one-entry list fills only slot 0.
                if (i < item.imageList.length && !ValueUtil.isEmpty(item.imageList[i].image)) {
                    images[i].setImage(item.imageList[i].image);
                } else {
                    images[i].setImage("");
                }
            }
        }
    }
}
