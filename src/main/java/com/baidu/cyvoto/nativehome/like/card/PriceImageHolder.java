/*
 * Card with a fixed-size image, a price, and area and distance labels, built on LikeTextHolder's
 * bind, which runs first. The price drives two views. The inherited noPrice view is shown when the
 * price is at or below 0.0001. The price layout is shown through bindCount when the price
 * truncated to a whole number is at least 1.
 */
package com.baidu.cyvoto.nativehome.like.card;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

/**
 * 图片+ 价格 方式的 组件
 *
 */
public class PriceImageHolder extends LikeTextHolder {
    public BgAutoNetworkThumbView image;
    public TextView priceText;
    public LinearLayout priceLayout;
    public TextView area;
    public TextView distance;
    private int imageHeight;
    private int imageWidth;

    public PriceImageHolder(View view, Context context, int margin, int imageWidth, int imageHeight) {
        super(view, context, margin);
        image = (BgAutoNetworkThumbView) view.findViewById(R.id.native_home_like_item_image);
        priceText = (TextView) view.findViewById(R.id.home_like_item_price_text);
        priceLayout = (LinearLayout) view.findViewById(R.id.home_like_item_price_layout);
        area = (TextView) view.findViewById(R.id.home_like_item_area);
        distance = (TextView) view.findViewById(R.id.home_like_item_distance);

        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
    }

    @Override
    public void bind(final LikeItem item) {
        super.bind(item);

        // The image size is reapplied on each bind from the constructor values.
        image.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
        if (item.price > 0.0001f) {
            noPrice.setVisibility(View.INVISIBLE);
        } else {
            noPrice.setVisibility(View.VISIBLE);
        }
        // The float price is cast to long before display, so 19.9 appears as "19".
        bindCount(priceText, (long)item.price, priceLayout, null);

        bindText(area, item.area, null, null);
        bindText(distance, item.distance, null, null);

        if (!ValueUtil.isEmpty(item.image)) {
            image.setImage(item.image);
        } else {
            image.setImage("");
        }


    }

}
