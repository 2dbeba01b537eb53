/*
 * Drives the immersive video screen through one StateMachine whose states read and change the
 * views, model and rotation held here. Orientation changes, network type changes, Messenger
 * callbacks and finish requests each become a message to that machine; volume changes update the
 * views directly. onCreate installs ImmersiveGlobalState, registers the listeners, events and
 * network receiver, and then sends the first message. onDestroy sends a last message and removes
 * those registrations, so the two calls go as a pair. computeLayout fits the video to the root
 * view for a given rotation.
 */
package com.baidu.cyvoto.nativehome.video.immersive;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveStopState;

import com.baidu.bainuo.nativehome.video.immersive.ImmersiveViews;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.baidu.cyvoto.common.fsm.State;
import com.baidu.cyvoto.common.fsm.StateMachine;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.nativehome.internal.MessageCallback;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.video.events.ExitImmersiveCompleteEvent;
import com.baidu.cyvoto.nativehome.video.events.ImmersiveCreatedEvent;
import com.baidu.cyvoto.nativehome.video.events.LaunchImmersiveEvent;
import com.baidu.cyvoto.nativehome.video.d.StateMachines;
import com.baidu.bainuo.nativehome.video.orientation.OrientationMonitor;
import com.baidu.cyvoto.nativehome.video.e.BrightnessSettings;
import com.baidu.cyvoto.nativehome.video.e.VolumeMonitor;
import com.baidu.ultranet.analysis.NetworkInfoHelper;
import com.baidu.tuan.core.util.Log;

import java.lang.ref.WeakReference;

public class ImmersiveVideoCtrl implements MessageCallback {

    public final StateMachine<ImmersiveVideoCtrl> stateMachine = new StateMachine<>(this);
    private final NetworkInfoHelper networkInfo;
    /**
     * Held weakly; every use checks whether the activity has already been collected.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Bound to the main looper, so dispatchPendingFinish delivers its message on the main thread
     * whichever thread calls it.
     */
    private Handler handler;
    private ImmersiveVideoModel model;
    private ImmersiveViews viewHolder;
    private boolean finishPending;
    /**
     * Integer.MIN_VALUE means no orientation event has arrived yet; getOrientation then falls back
     * to the monitor.
     */
    private int orientation = Integer.MIN_VALUE;
    private int rotation;
    private VolumeMonitor.VolumeListener volumeListener = new VolumeMonitor.VolumeListener() {
        @Override
        public void onVolumeChange(int oldVolume, int newVolume) {
            // A positive volume maps to 1, and zero or less maps to 0. That one value sets the
            // sound icon, the brightness settings' max value and the video's own volume.
            float volume = newVolume > 0 ? 1f : 0f;
            BrightnessSettings.getInstance().setMaxValue(volume);
            if (newVolume <= 0) {
                getViewHolder().showSoundOff();
            } else {
                getViewHolder().showSoundOn();
            }
            if (getViewHolder() != null && getViewHolder().videoView != null) {
                getViewHolder().videoView.setVolume(volume);
            }
        }
    };
    /**
     * Starts at 5, the same value getNetworkType falls back to, so the first online broadcast is
     * compared against it.
     */
    private int lastNetworkType = 5;
    private NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();
    private OrientationMonitor.OrientationChangeListener orientationListener = new OrientationMonitor.OrientationChangeListener() {
        @Override
        public void onOrientationChanged(int rotation) {
            Log.d("ImmersiveState","onOrientationChanged " + rotation);
            // The orientation is cached before message 64, which carries the rotation in arg1,
            // reaches the states.
            orientation = rotation;
            Message message = Message.obtain();
            message.what = 64;
            message.arg1 = rotation;
            stateMachine.handleMessage(message);
        }
    };

    public ImmersiveVideoCtrl(Activity activity, ImmersiveViews viewHolder, ImmersiveVideoModel model) {
        this.viewHolder = viewHolder;
        this.model = model;
        handler = new Handler(Looper.getMainLooper());
        activityRef = new WeakReference<>(activity);
        networkInfo = new NetworkInfoHelper(activity.getApplicationContext());
    }

    public void onCreate() {
        Log.d("ImmersiveVideoCtrl", "onCreate");
        VolumeMonitor.getInstance().addListener(volumeListener);
        OrientationMonitor.getInstance().addListener(orientationListener);
        // Installed before any message is handled, because the animation states cast
        // getGlobalState() to ImmersiveGlobalState to read playback data.
        stateMachine.setGlobalState(new ImmersiveGlobalState());
        Messenger.register(this, LaunchImmersiveEvent.class);
        Messenger.register(this, ExitImmersiveCompleteEvent.class);
        Messenger.post(new ImmersiveCreatedEvent(new ImmersiveCreatedEvent.Data()));
        Activity activity = activityRef.get();
        // The receiver is registered only while the activity is reachable, and on the application
        // context that onDestroy unregisters from.
        if (activity != null) {
            Context context = activity.getApplicationContext();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(networkReceiver, filter);
        }
        stateMachine.handleMessage(Message.obtain(null, 16));
    }

    public void onStart() {
        Log.d("ImmersiveVideoCtrl", "onStart");
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        Log.d("ImmersiveVideoCtrl", "onSaveInstanceState");
    }

    public void onPause() {
        Log.d("ImmersiveVideoCtrl", "onPause");
    }

    public void onResume(boolean needRestore) {
        Log.d("ImmersiveVideoCtrl", "onResume");
        if (needRestore) {
            stateMachine.changeState(new ImmersiveRestoringState());
        }
    }

    public void onStop() {
        Log.d("ImmersiveVideoCtrl", "onStop");
        // Skips the switch when the machine is already in ImmersiveStopState, so repeated onStop
        // calls do not re-enter it.
        if (!StateMachines.isInState(stateMachine, ImmersiveStopState.class)) {
            StateMachines.switchState(stateMachine, new ImmersiveStopState());
        }
    }

    public void onDestroy() {
        stateMachine.handleMessage(Message.obtain(null, 32));
        VolumeMonitor.getInstance().removeListener(volumeListener);
        OrientationMonitor.getInstance().removeListener(orientationListener);
        Messenger.unregister(this);
        Activity activity = activityRef.get();
        if (activity != null) {
            // unregisterReceiver throws when the receiver was never registered, for example when
            // the activity was gone during onCreate, so any failure here is ignored.
            try {
                activity.getApplicationContext().unregisterReceiver(networkReceiver);
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    public ImmersiveViews getViewHolder() {
        return viewHolder;
    }

    public ImmersiveVideoModel getModel() {
        return model;
    }

    public int getRotation() {
        return rotation;
    }

    public int getOrientation() {
        // Until the first orientation event, the monitor's stable orientation is cached and
        // returned.
        if (orientation == Integer.MIN_VALUE) {
            orientation = OrientationMonitor.getInstance().getStableOrientation();
        }
        return orientation;
    }

    void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void updateRotation(int newRotation) {
        int oldRotation = rotation;
        rotation = newRotation;
        if (oldRotation != newRotation) {
            LayoutInfo currentInfo = computeLayout(oldRotation);
            LayoutInfo newInfo = computeLayout(rotation);
            // turn the short way between 0 and 270 degrees
            if (currentInfo.rotation - newInfo.rotation == 270) {
                newInfo.rotation += 360;
            } else if (newInfo.rotation - currentInfo.rotation == 270) {
                currentInfo.rotation += 360;
            }
            getViewHolder().moveVideo(currentInfo.rect, currentInfo.rotation, newInfo.rect, newInfo.rotation);
        }
    }

    /**
     * Centres the video in the root view, scaled to touch the nearer pair of edges for the given
     * rotation, and returns that rect with the angle to draw at. Video width and height are used
     * as divisors, so both must be nonzero. The root view must already be laid out, because
     * getWidth and getHeight return 0 before layout.
     */
    public LayoutInfo computeLayout(int rotation) {
        int videoWidth = model.getVideoWidth();
        int videoHeight = model.getVideoHeight();
        int parentWidth = viewHolder.rootView.getWidth();
        int parentHeight = viewHolder.rootView.getHeight();
        LayoutInfo layoutInfo = new LayoutInfo();
        Rect rect = new Rect();
        // Upright example: a 1920x1080 video in a 1080x1920 parent compares 3,686,400 with
        // 1,166,400 and takes the full-width branch. Its height is 1080*1080/1920 = 607, giving
        // the rect 0,656 to 1080,1263 at angle 0.
        if (rotation % 180 == 0) {
            if (videoWidth * parentHeight<videoHeight * parentWidth) {
                int targetHeight = parentHeight;
                int targetWidth = videoWidth * parentHeight / videoHeight;
                rect.left = (parentWidth - targetWidth) / 2;
                rect.right = rect.left + targetWidth;
                rect.top = (parentHeight - targetHeight) / 2;
                rect.bottom = rect.top + targetHeight;
                layoutInfo.rotation = rotation;
            } else {
                int targetHeight = videoHeight * parentWidth / videoWidth;
                int targetWidth = parentWidth;
                rect.left = (parentWidth - targetWidth) / 2;
                rect.right = rect.left + targetWidth;
                rect.top = (parentHeight - targetHeight) / 2;
                rect.bottom = rect.top + targetHeight;
                layoutInfo.rotation = rotation;
            }
        } else {
            // The same comparison with width and height swapped. The 1920x1080 video at rotation
            // 90 ties at 2,073,600, takes the else branch and fills 0,0 to 1080,1920.
            if (videoHeight * parentHeight<videoWidth * parentWidth) {
                int targetWidth = videoHeight * parentHeight / videoWidth;
                int targetHeight = parentHeight;
                rect.left = (parentWidth - targetWidth) / 2;
                rect.right = rect.left + targetWidth;
                rect.top = (parentHeight - targetHeight) / 2;
                rect.bottom = rect.top + targetHeight;
            } else {
                int targetHeight = videoWidth * parentWidth / videoHeight;
                int targetWidth = parentWidth;
                rect.left = (parentWidth - targetWidth) / 2;
                rect.right = rect.left + targetWidth;
                rect.top = (parentHeight - targetHeight) / 2;
                rect.bottom = rect.top + targetHeight;
                layoutInfo.rotation = rotation;
            }
            // The sideways angle is mirrored: rotation 90 gives (360 - 90 + 360) % 360 = 270, and
            // rotation 270 gives 90.
            layoutInfo.rotation = (360 - rotation +360) % 360;
        }
        layoutInfo.rect = rect;
        return layoutInfo;
    }

    /**
     * Attaches only the back and sound handlers. The play, curtain and failure handlers are set by
     * the states that use them.
     */
    public void bindControls() {
        final ImmersiveViews views = getViewHolder();
        views.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateMachine.changeState(new ImmersiveAnimHideState());
            }
        });
        if ( !VolumeMonitor.getInstance().isMuted() && views.videoView.getVolume() != 0){
            views.showSoundOn();
        }else {
            views.showSoundOff();
        }
        views.soundRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only the video's own volume. Turning it on also restores the system
                // volume if that is muted; turning it off leaves the system volume alone.
                if ( views.videoView.getVolume() == 0){
                    views.videoView.setVolume(1f);
                    if ( VolumeMonitor.getInstance().isMuted()){
                        VolumeMonitor.getInstance().restoreVolume();
                    }
                    views.showSoundOn();
                }else {
                    views.videoView.setVolume(0f);
                    views.showSoundOff();
                }

            }
        });
    }

    /**
     * Refreshes the sound icon using the same rule as bindControls, then clears all five click
     * handlers, including the ones the Completed and Error states install.
     */
    public void unbindControls() {
        final ImmersiveViews views = getViewHolder();
        if ( !VolumeMonitor.getInstance().isMuted() && views.videoView.getVolume() != 0){
            views.showSoundOn();
        }else {
            views.showSoundOff();
        }
        views.playButton.setOnClickListener(null);
        views.backButton.setOnClickListener(null);
        views.soundRoot.setOnClickListener(null);
        views.backCurtain.setOnClickListener(null);
        views.failBackground.setOnClickListener(null);
    }

    public int getNetworkType() {
        if (networkInfo != null) {
            return networkInfo.getNetworkType();
        }
        return 5;
    }

    public int getGlobalStateCode() {
        State<ImmersiveVideoCtrl> globalState = stateMachine.getGlobalState();
        return (globalState != null && globalState instanceof ImmersiveGlobalState)
                ? ((ImmersiveGlobalState) globalState).getPlayState()
                : 0;
    }

    /**
     * Maps each state code to a new state: -1 error, 0 idle, 1 loading, 3 play, 4 pause, 5
     * completed. Any other code, such as 2, returns null.
     */
    public State createState(int stateCode) {
        switch (stateCode) {
            case -1:
                return new ImmersiveErrorState();
            case 0:
                return new ImmersiveIdleState();
            case 3:
                return new ImmersivePlayState();
            case 1:
                return new ImmersiveLoadingState();
            case 4:
                return new ImmersivePauseState();
            case 5:
                return new ImmersiveCompletedState();
        }
        return null;
    }

    /**
     * The flag is set before message 80 is handled, so a state reacting to that message already
     * sees isFinishPending() return true.
     */
    public void requestFinish() {
        finishPending = true;
        stateMachine.handleMessage(Message.obtain(null, 80));
    }

    public void dispatchPendingFinish() {
        // Reads and clears the flag together, so a second call made before another requestFinish
        // posts nothing. Message 96 runs on a later main-loop turn, not inside this call.
        boolean pending = finishPending;
        finishPending = false;
        if (pending) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stateMachine.handleMessage(Message.obtain(null, 96));
                }
            });
        }
    }

    public boolean isFinishPending() {
        return finishPending;
    }

    void finishActivity() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void handleMessage(Object message) {
        stateMachine.handleMessage(message);
    }

    /**
     * Result of computeLayout: the angle in degrees to draw the video at and its rect in root-view
     * coordinates. The fields are mutable, and updateRotation adds 360 to one side's angle.
     */
    public static class LayoutInfo {
        public int rotation;
        public Rect rect;

        private LayoutInfo() {
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Offline broadcasts neither update the last type nor send anything. Message 144
            // carries the old type in arg1 and the new type in arg2, and is sent only when the
            // type actually changes.
            if (NetworkUtil.isOnline(context)) {
                int currentType = networkInfo.getNetworkType();
                int oldType = lastNetworkType;
                lastNetworkType = currentType;
                if (oldType != currentType && getViewHolder() != null) {
                    stateMachine.handleMessage(Message.obtain(null, 144, oldType, currentType));
                }
            }
        }
    }
}
