/*
 * Binds a friend post card with text and one large image on top of FriendMultiHolder. The
 * constructor fixes the image to full width and the given height. bind shows the post text, and it
 * shows the image container only when there is exactly one big-picture URL. Tapping the image
 * opens the comment picture list with that single image at index 0.
 */
package com.baidu.cyvoto.nativehome.like.card.social;

import com.baidu.bainuo.nativehome.like.card.social.FriendMultiHolder;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.baidu.cyvoto.view.FoldableTextView;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public class SingleImageHolder extends FriendMultiHolder {
    public View imageContainer;
    public BgAutoNetworkThumbView image;
    public FoldableTextView content;
    public View imageBg;

    public SingleImageHolder(View v, int responseViewType, int imageHeight) {
        super(v, responseViewType);
        imageContainer = v.findViewById(R.id.home_like_item_one_image_container);
        image = (BgAutoNetworkThumbView) v.findViewById(R.id.home_like_item_one_image);
        content = (FoldableTextView) v.findViewById(R.id.home_like_item_comment);
        imageBg = v.findViewById(R.id.home_like_item_one_image_bg);
        // The image's existing params are changed in place, so the height is set once for the life
        // of the holder rather than on each bind.
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.height = imageHeight;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        image.setLayoutParams(layoutParams);
        // Tapping the text only tracks an event.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackEvent("Guesslike_trends_economic_click", R.string.Guesslike_trends_economic_click);
            }
        });
    }

    @Override
    public void bind(final LikeItem item) {
        super.bind(item);
        // The fold state is reset before new text is set, so a recycled view does not keep the
        // previous item's state.
        content.setFold(false);
        LikeItem.ActionDetail actionDetail = item.socialDynamic.actionDetail;
        if (actionDetail != null) {
            content.setText(actionDetail.content);
            // Only a count of exactly one shows the image; an array of length 0 or 2 hides the
            // container.
            if (null != actionDetail.contentBigPics && actionDetail.contentBigPics.length == 1) {
                image.setImage(actionDetail.contentBigPics[0]);
                // A one-element list is built because openCommentList takes a list and a start
                // index; here the index is always 0.
                final List<String> images = new ArrayList<>();
                images.add(actionDetail.contentBigPics[0]);
                imageBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCommentList(images, 0);
                    }
                });
                imageContainer.setVisibility(View.VISIBLE);
            } else
                imageContainer.setVisibility(View.GONE);
        } else {
            // Without an actionDetail, the text is cleared and the image container is hidden, but
            // the old image and click listener are left on the hidden views.
            content.setText("");
            imageContainer.setVisibility(View.GONE);
        }
        trackEvent("Guesslike_trends_economic_show", R.string.Guesslike_trends_economic_show);
    }
}
