/*
 * Binds a "liked video" social card. It fills the title, author tag, thumbnail and duration the
 * same way the seen-video card does, but logs like events instead of seen ones and turns on ripple
 * feedback. It calls bindUser last, so the header name, avatar and click schema come from the user
 * detail. A null user detail leaves them as they were.
 */
package com.baidu.bainuo.nativehome.like.card.social;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.baidu.bainuo.player.util.DurationFormatter;
import com.alvatix.R;

public class VideoTrendHolder extends LikeItemHolder {

    private View videoLayout;

    private TextView title;

    private BgAutoNetworkThumbView videoImage;

    private TextView videoDuration;

    private TextView videoTag;

    public VideoTrendHolder(View itemView, int spacing) {
        super(itemView, spacing);
        videoLayout = itemView.findViewById(R.id.video_layout);
        title = (TextView) itemView.findViewById(R.id.video_title);
        videoImage = (BgAutoNetworkThumbView) itemView.findViewById(R.id.video_image);
        videoDuration = (TextView) itemView.findViewById(R.id.video_duration);
        videoTag = (TextView) itemView.findViewById(R.id.video_tag);
        // Turns ripple back on after the base constructor turned it off.
        setRippleEnabled(true);
    }

    @Override
    public void bind(final LikeItem item) {
        super.bind(item);
        final LikeItem.ObjectDetail objectDetail = item.socialDynamic.objectDetail;
        if (objectDetail != null) {
            title.setText(objectDetail.title);
            if (!TextUtils.isEmpty(objectDetail.authorName)) {
                videoTag.setText(objectDetail.authorName);
            } else {
                videoTag.setText("");
            }
            videoImage.setImage(objectDetail.pic);
            // The listener is attached before the duration is parsed, so a bad duration does not
            // stop the card from being clickable.
            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(objectDetail.schema);
                    trackEvent("Guesslike_trends_like_click", R.string.Guesslike_trends_like_click);
                }
            });
            // Only "-1" hides the duration; seconds are converted to milliseconds, so "75" becomes
            // 75000. A non-numeric value throws and is logged, and the duration is hidden.
            if (!TextUtils.equals("-1", objectDetail.duration)) {
                // A null duration also ends up here; Long.valueOf(null) throws
                // NumberFormatException and the catch hides the duration.
                try {
                    // duration is given in seconds
                    videoDuration.setText(DurationFormatter.formatDuration(Long.valueOf(objectDetail.duration) * 1000));
                    videoDuration.setBackgroundResource(R.drawable.native_home_friend_trend_video_time_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                    videoDuration.setText("");
                    videoDuration.setBackground(null);
                }
            } else {
                videoDuration.setText("");
                videoDuration.setBackground(null);
            }
        } else {
            // Only the listener is cleared; the title, tag, image and duration keep their earlier
            // values.
            videoLayout.setOnClickListener(null);
        }
        trackEvent("Guesslike_trends_like_show", R.string.Guesslike_trends_like_show);
        // Runs after super.bind has installed the header listener. That listener reads schema when
        // tapped, so the schema set here is what a header tap opens.
        bindUser(item.socialDynamic.userDetail);
    }
}
