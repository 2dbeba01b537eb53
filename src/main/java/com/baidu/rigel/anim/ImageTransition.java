package com.baidu.rigel.anim;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.baidu.rigel.task.TaskCallback;

/**
 * Opens the picture page from the tapped picture: the picture grows from the point given by the
 * extras "startX" and "startY" to the whole screen while the placeholder shows; then the callback
 * is told, and the page loads the full picture.
 */
public class ImageTransition {
    private final Bundle extras;
    private final ImageView placeholder;
    private final ImageView target;
    private final Context context;
    private final Activity activity;
    private TaskCallback callback;

    public ImageTransition(Bundle extras, ImageView placeholder, ImageView target, Context context,
            Activity activity) {
        this.extras = extras == null ? new Bundle() : extras;
        this.placeholder = placeholder;
        this.target = target;
        this.context = context;
        this.activity = activity;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public void start() {
        if (callback != null) {
            callback.onStart();
        }
        placeholder.setVisibility(View.VISIBLE);
        float pivotX = extras.getInt("startX", 0);
        float pivotY = extras.getInt("startY", 0);
        ScaleAnimation grow = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.ABSOLUTE, pivotX,
                Animation.ABSOLUTE, pivotY);
        grow.setDuration(250);
        grow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                placeholder.setVisibility(View.GONE);
                if (callback != null && !activity.isFinishing()) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        target.startAnimation(grow);
    }
}
