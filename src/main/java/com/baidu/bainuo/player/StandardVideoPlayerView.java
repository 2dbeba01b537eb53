package com.baidu.bainuo.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bainuolib.widget.NetworkThumbView;

/**
 * The list rows' player: the video's picture until it plays, and replay and play-more buttons when it ends.
 */
public class StandardVideoPlayerView extends VideoPlayerView {

    private final NetworkThumbView thumbView;
    private final LinearLayout endOverlay;
    private final TextView replayButton;
    private final TextView moreButton;

    public StandardVideoPlayerView(Context context) {
        this(context, null);
    }

    public StandardVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbView = new NetworkThumbView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbView.setOnClickListener(this);
        addView(thumbView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        endOverlay = new LinearLayout(context);
        endOverlay.setBackgroundColor(0x80000000);
        replayButton = textButton(context, "重播");
        moreButton = textButton(context, "看更多");
        endOverlay.addView(replayButton);
        endOverlay.addView(moreButton);
        addView(endOverlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        onStateChanged();
    }

    public void setThumbUrl(String thumbUrl) {
        thumbView.setImage(thumbUrl);
    }

    @Override
    protected void onStateChanged() {
        super.onStateChanged();
        if (thumbView == null) {
            return;
        }
        thumbView.setVisibility(playMode == STATE_IDLE ? View.VISIBLE : View.GONE);
        endOverlay.setVisibility(playMode == STATE_COMPLETED ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == replayButton) {
            onEvent(101);
            getPlayController().play(2);
        } else if (v == moreButton) {
            playMore();
        } else if (v == thumbView) {
            getPlayController().play(2);
        } else {
            super.onClick(v);
        }
    }
}
