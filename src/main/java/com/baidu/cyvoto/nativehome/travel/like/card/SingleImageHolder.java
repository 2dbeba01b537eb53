/*
 * Text card plus one image spanning the parent's width at the constructor's height; bind runs the
 * text card binding first, then sizes and loads the image.
 */
package com.baidu.cyvoto.nativehome.travel.like.card;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.travel.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

//图文卡片，字+图
public class SingleImageHolder extends TextLikeHolder{
    public BgAutoNetworkThumbView image;
    private int imageHeight;
    public SingleImageHolder(View itemView, Context context, int margin,int height) {
        super(itemView,margin,context);
        imageHeight = height;
        image = (BgAutoNetworkThumbView) itemView.findViewById(R.id.native_home_like_item_image);
    }

    @Override
    public void bind(LikeItem item){
        super.bind(item);
        image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,imageHeight));
        if (!ValueUtil.isEmpty(item.image)) {
            image.setImage(item.image);
        } else {
            // An empty URL is set when the item has no image, replacing any image from a previous
            // bind.
            image.setImage("");
        }
    }
}
