/*
 * Card with a row of three images below the base title, label and read-count fields, plus an
 * optional one-line subtitle. The constructor builds the three image views in code and keeps them
 * across binds. bind only swaps their images, filling the slots in order from the item's image
 * list.
 */
package com.baidu.cyvoto.nativehome.like.card;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

/**
 * 大图列表组件
 *
 */
public class ImageListLikeHolder extends BaseLikeHolder {

    public BgAutoNetworkThumbView[] images;
    public LinearLayout imageList;

    public ImageListLikeHolder(View view, Context context, int margin, int imageWidth,int imageHeight,int mImageMarginRight) {
        super(view, margin, context);
        imageList = (LinearLayout) view.findViewById(R.id.home_like_item_image_list);
        images = new BgAutoNetworkThumbView[3];
        BgAutoNetworkThumbView image;
        // There are exactly three slots, and each one except the last gets a right margin. With
        // width 100 and margin 8 the row is 100+8+100+8+100 = 316 pixels, plus 1 pixel of padding
        // on each side.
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

        if (item.imageList != null) {
            for (int i = 0; i < images.length; i++) {
                // A slot past the end of the item's list, or whose entry has no image, gets an
                // empty value. For example, two entries fill slots 0 and 1, and slot 2 gets the
                // empty value.
                if (i < item.imageList.length && !ValueUtil.isEmpty(item.imageList[i].image)) {
                    images[i].setImage(item.imageList[i].image);
                } else {
                    images[i].setImage("");
                }
            }
        }

        if (!ValueUtil.isEmpty(item.subAdvName)) {
            // When present, the subtitle is cut to one line with a trailing ellipsis; when absent
            // it is set to GONE so its space collapses.
            bindText(subtitle, item.subAdvName + "", null, "");
            subtitle.setEllipsize(TextUtils.TruncateAt.END);
            subtitle.setMaxLines(1);
            subtitle.setVisibility(View.VISIBLE);
        } else {
            subtitle.setVisibility(View.GONE);
        }

    }


}
