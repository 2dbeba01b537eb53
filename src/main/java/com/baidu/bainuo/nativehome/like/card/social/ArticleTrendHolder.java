/*
 * Binds a "seen article" social card. The base bind sets the action text and the header click;
 * this holder then fills the article thumbnail, title and author tag from the object detail and
 * makes the article area open its schema. With no object detail it clears those views and removes
 * the click listener, so a recycled view shows no stale article. It then logs a show event, sets
 * the seen-trend avatar placeholder and writes only the user's name into the header.
 */
package com.baidu.bainuo.nativehome.like.card.social;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

public class ArticleTrendHolder extends LikeItemHolder {

    private View articleLayout;

    private BgAutoNetworkThumbView articleImage;

    private TextView title;

    private TextView articleTag;

    public ArticleTrendHolder(View itemView, int spacing) {
        super(itemView, spacing);
        articleLayout = itemView.findViewById(R.id.article_layout);
        articleImage = (BgAutoNetworkThumbView) itemView.findViewById(R.id.article_image);
        title = (TextView) itemView.findViewById(R.id.article_title);
        articleTag = (TextView) itemView.findViewById(R.id.article_tag);
    }

    @Override
    public void bind(final LikeItem item) {
        super.bind(item);
        // item.socialDynamic must be non-null here, because the base bind already dereferences it.
        final LikeItem.ObjectDetail objectDetail = item.socialDynamic.objectDetail;
        if (objectDetail != null) {
            articleImage.setVisibility(View.VISIBLE);
            articleImage.setImage(objectDetail.pic);
            title.setText(objectDetail.title);
            if (!TextUtils.isEmpty(objectDetail.authorName)) {
                articleTag.setText(objectDetail.authorName);
            } else {
                // Clearing the tag instead of skipping it keeps a recycled holder from showing the
                // previous item's author.
                articleTag.setText("");
            }
            articleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(objectDetail.schema);
                    trackEvent("Guesslike_trends_seen_click", R.string.Guesslike_trends_seen_click);
                }
            });
        } else {
            articleLayout.setOnClickListener(null);
            // INVISIBLE rather than GONE keeps the image's space in the layout, so the card does
            // not change size.
            articleImage.setVisibility(View.INVISIBLE);
            title.setText("");
            articleTag.setText("");
        }
        // This event is logged on every bind, whether or not object detail exists, so rebinding a
        // recycled view counts again.
        trackEvent("Guesslike_trends_seen_show", R.string.Guesslike_trends_seen_show);
        // Only the name is set here, not the avatar image or the header schema. A header tap
        // therefore opens whatever schema an earlier bindUser or setSchema call left on this
        // holder.
        setAvatarPlaceholder(R.drawable.friend_trend_seen);
        LikeItem.UserDetail userDetail = item.socialDynamic.userDetail;
        if (userDetail != null) {
            setHeadName(userDetail.name);
        }
    }
}
