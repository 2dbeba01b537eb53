/*
 * Binds a "seen video" social card. After the base bind it fills the video title, author tag,
 * thumbnail and a formatted duration from the object detail, and makes the video layout open the
 * object's schema with a seen click event. Without object detail only the click listener is
 * cleared. The user's name and the seen-trend placeholder are set only when user detail exists,
 * and a seen show event is logged on every bind.
 */
package com.baidu.bainuo.nativehome.like.card.social;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.baidu.bainuo.player.util.DurationFormatter;
import com.alvatix.R;

public class VideoSeenHolder extends LikeItemHolder {

    private View videoLayout;

    private TextView title;

    private BgAutoNetworkThumbView videoImage;

    private TextView videoTag;

    private TextView videoDuration;

    public VideoSeenHolder(View itemView, int spacing) {
        super(itemView, spacing);
        videoLayout = itemView.findViewById(R.id.video_layout);
        title = (TextView) itemView.findViewById(R.id.video_title);
        videoImage = (BgAutoNetworkThumbView) itemView.findViewById(R.id.video_image);
        videoTag = (TextView) itemView.findViewById(R.id.video_tag);
        videoDuration = (TextView) itemView.findViewById(R.id.video_duration);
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
            // Only "-1" hides the duration; seconds become milliseconds, so "75" becomes 75000. A
            // non-numeric value is logged and the duration is hidden.
            if (!TextUtils.equals("-1", objectDetail.duration)) {
                // A null duration also reaches this block, since it is not equal to "-1".
                // Long.valueOf(null) throws NumberFormatException, which the catch handles like
                // any other bad value.
                try {
                    // duration is given in seconds
                    videoDuration.setText(DurationFormatter.formatDuration(Long.valueOf(objectDetail.duration) * 1000));
                    // This runs only after the text was set successfully, so a failed parse never
                    // leaves the duration background showing.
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
            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(objectDetail.schema);
                    trackEvent("Guesslike_trends_seen_click", R.string.Guesslike_trends_seen_click);
                }
            });
        } else {
            // Title, tag, image and duration keep their earlier values when there is no object
            // detail.
            videoLayout.setOnClickListener(null);
        }
        LikeItem.UserDetail userDetail = item.socialDynamic.userDetail;
        if (userDetail != null) {
            setHeadName(userDetail.name);
            // Unlike the article and place cards, this card sets the placeholder only when user
            // detail exists.
            setAvatarPlaceholder(R.drawable.friend_trend_seen);
        }
        trackEvent("Guesslike_trends_seen_show", R.string.Guesslike_trends_seen_show);
    }
}
