/*
 * Large-image card with a fixed-size image and a subtitle of up to two lines, added on top of the
 * base title, label and read-count fields.
 */
package com.baidu.cyvoto.nativehome.like.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

/**
 * 带副标题的大图组件
 *
 */
public class ImageSubtitleHolder extends BaseLikeHolder {

    public BgAutoNetworkThumbView image;
    private int imageHeight;
    private int imageWidth;

    public ImageSubtitleHolder(View view, Context context, int margin, int imageWidth, int imageHeight) {
        super(view, margin, context);
        image = (BgAutoNetworkThumbView) view.findViewById(R.id.native_home_like_item_image);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public void bind(final LikeItem item) {
        super.bind(item);

        // Width and height both come from the constructor and are reapplied on each bind.
        image.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
        if (!ValueUtil.isEmpty(item.image)) {
            image.setImage(item.image);
        } else {
            image.setImage("");
        }

        // When present, the subtitle is trimmed with a trailing ellipsis after two lines;
        // otherwise it is set to GONE so cards without one collapse that space.
        if (!ValueUtil.isEmpty(item.subAdvName)) {

            bindText(subtitle, item.subAdvName + "", null, "");
            subtitle.setEllipsize(TextUtils.TruncateAt.END);
            subtitle.setMaxLines(2);
            subtitle.setVisibility(View.VISIBLE);
        } else {
            subtitle.setVisibility(View.GONE);
        }

    }

}
