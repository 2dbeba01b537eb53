/*
 * Extends the text card with a fixed-size image and a subtitle taken from subAdvName. bind runs
 * the text card's binding first, then sizes and loads the image, then shows the subtitle on at
 * most two lines or hides it.
 */
package com.baidu.cyvoto.nativehome.travel.like.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.travel.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

/**
 * @description: 图文卡片
 */
public class ImageSubtitleHolder extends TextLikeHolder {
    public BgAutoNetworkThumbView image;
    private int imageWidth;
    private int imageHeight;
    public ImageSubtitleHolder(View itemView, Context context, int margin,
                               int imageWidth, int imageHeight) {
        super(itemView,margin,context);
        image = (BgAutoNetworkThumbView) itemView.findViewById(R.id.native_home_like_item_image);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public void bind(LikeItem item){
        super.bind(item);
        // Image size comes from the constructor and is reapplied on every bind.
        image.setLayoutParams(new LinearLayout.LayoutParams(imageWidth,imageHeight));
        if (!ValueUtil.isEmpty(item.image)) {
            image.setImage(item.image);
        } else {
            image.setImage("");
        }
        if (!ValueUtil.isEmpty(item.subAdvName)) {
            setTextOrHide(subtitle, "" + item.subAdvName,
                    null, "");
            subtitle.setEllipsize(TextUtils.TruncateAt.END);
            subtitle.setMaxLines(2);
            subtitle.setVisibility(View.VISIBLE);
        } else {
            // Hiding with GONE matters on recycled holders, where an earlier item may have left
            // the subtitle visible.
            subtitle.setVisibility(View.GONE);
        }

    }
}
