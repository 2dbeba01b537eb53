/*
 * Shows a full-screen video. It rebuilds its video data from saved state or from the launching
 * intent, wires views, model and controller together, and forwards each lifecycle call to the
 * controller. A five-second idle timer, restarted on every user interaction, asks the controller
 * to finish. A back press starts the exit animation state once.
 */
package com.baidu.cyvoto.nativehome.video.immersive;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveViews;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.baidu.bainuolib.app.BDActivity;
import com.alvatix.R;

public class ImmersiveVideoActivity extends BDActivity {

    private ImmersiveViews viewHolder;
    private ImmersiveVideoModel model;
    private ImmersiveVideoCtrl controller;
    /**
     * False on a fresh launch. It becomes true when state is restored and after the first resume,
     * so the controller can tell a first resume from later ones.
     */
    private boolean restore = false;
    private boolean exiting;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (controller != null) {
                controller.requestFinish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoad_immersive_activity);
        View content = findViewById(R.id.videoad_immersive_root);

        ImmersiveVideoBean bean = null;
        // Saved state takes priority over the intent, so a recreated activity keeps the bean that
        // onSaveInstanceState stored under the same key.
        if (savedInstanceState != null) {
            bean = (ImmersiveVideoBean) savedInstanceState
                    .getSerializable("immersive_video_model");
            restore = bean != null;
        }
        if (bean == null && getIntent() != null) {
            bean = (ImmersiveVideoBean) getIntent().getSerializableExtra("immersive_video_model");
        }
        exiting = false;
        // Without a playable URL the screen closes before any controller is created.
        if (bean == null || TextUtils.isEmpty(bean.getVideoUrl())) {
            finish();
        } else {
            viewHolder = new ImmersiveViews(content);
            model = new ImmersiveVideoModel(bean);
            controller = new ImmersiveVideoCtrl(this, viewHolder, model);
            controller.onCreate();

            // Starts the idle countdown, which onUserInteraction restarts.
            handler.postDelayed(hideControlsRunnable, 5000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        controller.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume(restore);
        // Every later resume, such as returning from another app, is passed to the controller as a
        // restore.
        restore = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops it from calling the controller after the activity is
        // destroyed.
        handler.removeCallbacks(hideControlsRunnable);
        if (controller != null) {
            controller.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.onSaveInstanceState(outState);
        outState.putSerializable("immersive_video_model", model.getBean());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Removing before reposting keeps only one countdown pending and restarts the five seconds
        // from the latest touch or key.
        handler.removeCallbacks(hideControlsRunnable);
        if (controller != null) {
            controller.dispatchPendingFinish();
        }
        handler.postDelayed(hideControlsRunnable, 5000);
    }

    @Override
    public void onBackPressed() {
        // The exiting flag stops repeated back presses from restarting the hide animation. The
        // activity is not finished directly here.
        if (!exiting) {
            controller.stateMachine.changeState(new ImmersiveAnimHideState());
            exiting = true;
        }
    }

}
