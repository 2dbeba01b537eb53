/*
 * Binds a video card from a LikeItem: title, cover image, duration and author. Each field is set
 * to an empty value when missing, so a reused holder shows nothing from its previous item. The
 * cover height and the horizontal margin come from the constructor and are applied again on every
 * bind.
 */
package com.baidu.cyvoto.nativehome.like.card;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.baidu.cyvoto.nativehome.widget.RippleView;
import com.alvatix.R;

/**
 * 视频卡片，图片高度可自定义。
 */
public class VideoHolder extends CompStorage {
    private RippleView ripple;
    private TextView author;
    private TextView duration;
    private TextView videoTitle;
    private BgAutoNetworkThumbView videoImage;

    /**
     * Cover height in pixels; bind pairs it with a full parent width.
     */
    private int videoHeight;
    private Context context;
    private int margin;

    public VideoHolder(View v, Context context, int margin, int videoHeight) {
        super(v);
        this.context = context;
        this.margin = margin;
        this.videoHeight = videoHeight;

        ripple = (RippleView) v.findViewById(R.id.home_like_item_ripple);
        videoTitle = (TextView) v.findViewById(R.id.home_like_item_video_title);
        videoImage = (BgAutoNetworkThumbView) v.findViewById(R.id.home_like_item_video_image);
        duration = (TextView) v.findViewById(R.id.home_like_item_video_duration);
        author = (TextView) v.findViewById(R.id.home_like_item_video_author);
    }

    @Override
    public void bind(LikeItem item) {

        // The margin is applied as left and right padding on the ripple view, so the ripple area
        // itself stays full width.
        ripple.setPadding(margin, 0, margin, 0);
        if (!ValueUtil.isEmpty(item.title)) {
            videoTitle.setText(item.title);
        } else {
            videoTitle.setText("");
        }
        // A new FrameLayout.LayoutParams of full width and videoHeight replaces whatever params
        // the image had before.
        videoImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, videoHeight));

        if (!ValueUtil.isEmpty(item.image)) {
            videoImage.setImage(item.image);
        } else {
            // An empty URL is set rather than skipping the call, so a missing cover does not leave
            // the previous item's picture in place.
            videoImage.setImage("");
        }
        if (!ValueUtil.isEmpty(item.duration)) {
            duration.setText(item.duration);
        } else {
            duration.setText("");
        }
        if (!ValueUtil.isEmpty(item.author)) {
            author.setText(item.author);
        } else {
            author.setText("");
        }
    }
}
