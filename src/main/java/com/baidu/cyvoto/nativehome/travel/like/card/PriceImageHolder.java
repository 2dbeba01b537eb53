/*
 * Price card with a row of three thumbnails, built on LikeItemHolder. The constructor creates the
 * three image views once and adds them to the row; bind only swaps their URLs, so the row is never
 * rebuilt. bind also passes the price on, toggles noPriceText against it and fills area and
 * distance.
 */
package com.baidu.cyvoto.nativehome.travel.like.card;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.travel.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

public class PriceImageHolder extends LikeItemHolder {
    public LinearLayout priceLayout;
    public TextView priceText;
    public LinearLayout imageList;
    public BgAutoNetworkThumbView[] images;
    public TextView area;
    public TextView distance;
    public PriceImageHolder(View v, Context context, int margin,
                            int imageWidth, int imageHeight,int imageSpacing) {
        super(v,context,margin);
        imageList = (LinearLayout)v.findViewById(R.id.home_like_item_image_list);
        // Always three slots; extra entries in item.imageList are ignored and missing ones are
        // cleared in bind.
        images = new BgAutoNetworkThumbView[3];
        priceText = (TextView) v.findViewById(R.id.home_like_item_price_text);
        priceLayout = (LinearLayout)v.findViewById(R.id.home_like_item_price_layout);

        area = (TextView) v.findViewById(R.id.home_like_item_area);
        distance = (TextView)v.findViewById(R.id.home_like_item_distance);
        // 3个imageView
        for(int i = 0;i < 3;i++) {
            BgAutoNetworkThumbView thumbView = new BgAutoNetworkThumbView(context);
            thumbView.setPlaceholderEmpty(R.drawable.native_home_default_image);
            thumbView.setPlaceholderError(R.drawable.native_home_default_image);
            thumbView.setPlaceholderLoading(R.drawable.native_home_default_image);
            thumbView.setBackgroundColor(Color.parseColor(""));
            // 每个imageView的宽高都是默认宽高，至于间距则在addView时指定
            thumbView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
            images[i] = thumbView;
            // These params are the ones given to addView, so they set the size in the row; the
            // first two slots get imageSpacing on their right, e.g. width 100 and spacing 8 give a
            // 316 px row before the 1 px padding.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth,
                    imageHeight);
            if (i != 2) {
                lp.rightMargin = imageSpacing;
            }
            imageList.addView(thumbView, lp);
            imageList.setPadding(1,1,1,1);
        }
    }

    @Override
    public void bind(LikeItem item){
        super.bind(item);
        imageList.setVisibility(View.VISIBLE);
        //价格
        setNumberOrHide(priceText, (long)item.price,priceLayout, null);
        // noPriceText becomes INVISIBLE, keeping its space, when price exceeds 0.0001, and VISIBLE
        // otherwise, including zero or negative prices.
        if(item.price > 0.0001F) {
            noPriceText.setVisibility(View.INVISIBLE);
        } else {
            noPriceText.setVisibility(View.VISIBLE);
        }

        //商圈
        setTextOrHide(area, item.area, null, null);
        //距离
        setTextOrHide(distance, item.distance, null, null);

        // With a null imageList the three slots keep the images from the previous bind.
        if(item.imageList != null) {
            for(int i = 0;i < images.length;i++) {
                if(i < item.imageList.length && !ValueUtil.isEmpty(item.imageList[i].image)) {
                    images[i].setImage(item.imageList[i].image);
                } else {
                    images[i].setImage("");
                }
            }
        }
    }
}
