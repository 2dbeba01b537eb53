/*
 * Large-image card: the base holder binds the title, label and read count, and this class then
 * adds one full-width image of fixed height.
 */
package com.baidu.cyvoto.nativehome.like.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

/**
 * 大图组件
 *
 */
public class ImageLikeHolder extends BaseLikeHolder {

    public BgAutoNetworkThumbView image;
    private int imageHeight;

    public ImageLikeHolder(View view, Context context, int margin, int imageHeight) {
        super(view, margin, context);
        this.imageHeight = imageHeight;
        image = (BgAutoNetworkThumbView) view.findViewById(R.id.native_home_like_item_image);
    }

    @Override
    public void bind(final LikeItem item) {
        super.bind(item);

        // Params are set on each bind, with width matching the parent and height taken from the
        // constructor. The image is then set in both branches, so a reused holder always receives
        // a new value.
        image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
        if (!ValueUtil.isEmpty(item.image)) {
            image.setImage(item.image);
        } else {
            image.setImage("");
        }
    }


}
