/*
 * Adds a price, area, distance and cover image to the liked-item card. bind runs the parent
 * binding first. It then sizes the image to the width and height fixed at construction and fills
 * the price-related views.
 */
package com.baidu.cyvoto.nativehome.travel.like.card;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.travel.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

public class LikePriceHolder extends LikeItemHolder {
    public BgAutoNetworkThumbView image;

    public TextView priceText;
    public LinearLayout priceLayout;
    public TextView area;
    public TextView distance;
    private int height, width;

    public LikePriceHolder(
            View itemView, Context context, int type, int width, int height) {
        super(itemView, context, type);
        image = (BgAutoNetworkThumbView) itemView.findViewById(R.id.native_home_like_item_image);
        priceText = (TextView) itemView.findViewById(R.id.home_like_item_price_text);
        priceLayout =(LinearLayout) itemView.findViewById(R.id.home_like_item_price_layout);
        area = (TextView) itemView.findViewById(R.id.home_like_item_area);
        distance = (TextView) itemView.findViewById(R.id.home_like_item_distance);
        this.height = height;
        this.width = width;
    }

    @Override
    public void bind(LikeItem likeItem) {
        super.bind(likeItem);

        // New params are built on each bind, so the image always takes the constructor's width and
        // height.
        image.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // Prices at or below 0.0001 count as missing; INVISIBLE rather than GONE keeps the
        // no-price label's space in the layout.
        if(likeItem.price>0.0001f){
        	noPriceText.setVisibility(View.INVISIBLE);
        }else{
        	noPriceText.setVisibility(View.VISIBLE);
        }
        // The cast truncates, so a price of 12.9 is passed as 12.
        setNumberOrHide(priceText, (long) likeItem.price, priceLayout, null);
        setTextOrHide(area, likeItem.area, null, null);
        setTextOrHide(distance, likeItem.distance, null, null);
        if (!ValueUtil.isEmpty(likeItem.image)) {
            image.setImage(likeItem.image);
        } else {
            image.setImage("");
        }
    }
}
