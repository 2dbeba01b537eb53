/*
 * Binds a video card with a title, cover image, duration and author; the image fills the card's
 * width at a fixed height. Unlike the other cards, it extends LikeViewHolder directly and does all
 * its binding itself. The margin and videoHeight are fixed at construction.
 */
package com.baidu.cyvoto.nativehome.travel.like.card;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.travel.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.baidu.cyvoto.nativehome.widget.RippleView;
import com.alvatix.R;

public class LikeVideoHolder extends LikeViewHolder{
    private RippleView ripple;
    private TextView titleText;
    private BgAutoNetworkThumbView image;
    private TextView durationText, authorText;
    private int margin;
    private Context context;
    private int videoHeight;

    public LikeVideoHolder(View itemView, Context context, int margin, int videoHeight) {
        super(itemView);
        this.context = context;
        this.margin = margin;
        this.videoHeight = videoHeight;
        ripple = (RippleView) itemView.findViewById(R.id.home_like_item_ripple);
        titleText = (TextView) itemView.findViewById(R.id.home_like_item_video_title);
        image = (BgAutoNetworkThumbView) itemView.findViewById(R.id.home_like_item_video_image);
        durationText = (TextView) itemView.findViewById(R.id.home_like_item_video_duration);
        authorText = (TextView) itemView.findViewById(R.id.home_like_item_video_author);
    }


    @Override
    public void bind(LikeItem likeItem) {
        // Sets horizontal padding only, reapplied on every bind from the constructor's margin.
        ripple.setPadding(margin, 0, margin, 0);
        // Each empty field is written as an empty string so that a holder bound again does not
        // keep text or an image from an earlier item.
        if (!ValueUtil.isEmpty(likeItem.title)) {
            titleText.setText(likeItem.title);
        } else {
            titleText.setText("");
        }
        // Width matches the parent and height is the constructor's videoHeight, rebuilt on each
        // bind.
        image.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, videoHeight));
        if (!ValueUtil.isEmpty(likeItem.image)) {
            image.setImage(likeItem.image);
        } else {
            image.setImage("");
        }
        if (!ValueUtil.isEmpty(likeItem.duration)) {
            durationText.setText(likeItem.duration);
        } else {
            durationText.setText("");
        }
        if (!ValueUtil.isEmpty(likeItem.author)) {
            authorText.setText(likeItem.author);
        } else {
            authorText.setText("");
        }
    }
}
