/*
 * Binds a news card with a title, a full-width image of fixed height and a source line from a
 * LikeItem. The constructor looks up the child views once, and bind writes every field on each
 * call, empty ones included. This matters because a RecyclerView holder is reused for different
 * items and would otherwise show the last item's content.
 */
package com.baidu.cyvoto.nativehome.like.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.baidu.cyvoto.nativehome.widget.RippleView;
import com.alvatix.R;

/**
 * 大图新闻组件
 *
 */
public class ArticleHolder extends CompStorage {
    private int margin;
    private TextView title;
    private BgAutoNetworkThumbView image;
    private TextView source;
    private RippleView ripple;
    private int imageHeight;

    /**
     * The passed view must contain the ripple, title, image and source ids, because bind
     * dereferences each view found here.
     */
    public ArticleHolder(View view, int margin, int imageHeight) {
        super(view);
        this.margin = margin;
        this.imageHeight = imageHeight;
        ripple = (RippleView) view.findViewById(R.id.home_like_item_ripple);
        title = (TextView) view.findViewById(R.id.home_like_item_article_title);
        image = (BgAutoNetworkThumbView) view.findViewById(R.id.home_like_item_article_image);
        source = (TextView) view.findViewById(R.id.home_like_item_article_source);
    }

    @Override
    public void bind(final LikeItem item) {
        ripple.setPadding(margin, 0, margin, 0);
        if (!ValueUtil.isEmpty(item.title)) {
            title.setText(item.title);
        } else {
            title.setText("");
        }

        // Layout params are rebuilt on each bind: width matches the parent and height is the
        // constructor's imageHeight. Every card of this type therefore reserves the same image
        // height.
        image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
        if (!ValueUtil.isEmpty(item.image)) {
            image.setImage(item.image);
        } else {
            image.setImage("");
        }

        if (!ValueUtil.isEmpty(item.source)) {
            source.setText(item.source);
        } else {
            source.setText("");
        }
    }

}
