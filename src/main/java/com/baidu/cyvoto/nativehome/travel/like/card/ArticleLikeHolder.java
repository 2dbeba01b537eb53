/*
 * Fills an article card from a LikeItem: title text, a full-width image at a height fixed by the
 * constructor, and source text. The horizontal margin is reapplied to the ripple container as left
 * and right padding on every bind.
 */
package com.baidu.cyvoto.nativehome.travel.like.card;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.travel.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.baidu.cyvoto.nativehome.widget.RippleView;
import com.alvatix.R;

public class ArticleLikeHolder extends LikeViewHolder {
    private RippleView ripple;
    private TextView title;
    private BgAutoNetworkThumbView image;
    private TextView source;
    private int margin;
    private int imageHeight;

    public ArticleLikeHolder(View itemView, int margin, int imageHeight) {
        super(itemView);
        this.margin = margin;
        this.imageHeight = imageHeight;
        ripple = (RippleView) itemView.findViewById(R.id.home_like_item_ripple);
        title = (TextView) itemView.findViewById(R.id.home_like_item_article_title);
        image = (BgAutoNetworkThumbView) itemView.findViewById(R.id.home_like_item_article_image);
        source = (TextView) itemView.findViewById(R.id.home_like_item_article_source);
    }

    @Override
    public void bind(LikeItem item) {
        ripple.setPadding(margin, 0, margin, 0);
        // Empty fields are written as empty text rather than skipped, so a recycled holder never
        // shows the previous item's title.
        if (!ValueUtil.isEmpty(item.title)) {
            title.setText(item.title);
        } else {
            title.setText("");
        }

        // Width matches the parent and height is the constructor's imageHeight; fresh params are
        // set on every bind.
        image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight));
        if (!ValueUtil.isEmpty(item.image)) {
            image.setImage(item.image);
        } else {
            // Setting an empty URL replaces any image left from an earlier bound item.
            image.setImage("");
        }

        if (!ValueUtil.isEmpty(item.source)) {
            source.setText(item.source);
        } else {
            source.setText("");
        }

    }
}
