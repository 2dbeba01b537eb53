/*
 * Drives an inline video card: it turns fragment lifecycle callbacks, model data, scroll notices,
 * Messenger events and connectivity broadcasts into state changes or numeric messages for a
 * StateMachine whose states receive this presenter. Data that arrives while the presenter is not
 * resumed is parked in pendingBean and replayed in onResume. onStart and restoreState re-queue the
 * model's current bean as a passive refresh, so returning to the screen can keep the same video
 * instead of reloading it. updateVisibility measures the card against a band between the action
 * bar and the home tab and raises messages when the card enters or leaves that band.
 * launchImmersive and startImmersiveActivity hand the on-screen video rectangle and the playback
 * progress to the full-screen flow.
 */
package com.baidu.cyvoto.nativehome.video.normal;

import com.baidu.bainuo.nativehome.video.normal.ErrorState;
import com.baidu.bainuo.nativehome.video.normal.NormalVideoView;
import com.baidu.cyvoto.lib.animvideoview.AnimatedVideoView;
import com.baidu.bainuo.nativehome.video.normal.RestoreWaitState;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.baidu.cyvoto.common.fsm.State;
import com.baidu.cyvoto.common.fsm.StateMachine;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.externallink.ExternalLinkHelper;
import com.baidu.cyvoto.externallink.ExternalLinkInfo;
import com.baidu.cyvoto.lib.animvideoview.AnimatedVideoView;
import com.baidu.cyvoto.lib.animvideoview.VideoTransform;
import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.internal.MessageCallback;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.video.Video;
import com.baidu.cyvoto.nativehome.video.VideoBean;
import com.baidu.cyvoto.nativehome.video.VideoModel;
import com.baidu.cyvoto.nativehome.video.d.LayoutSizes;
import com.baidu.cyvoto.nativehome.video.d.StateMachines;
import com.baidu.cyvoto.nativehome.video.e.BrightnessSettings;
import com.baidu.cyvoto.nativehome.video.e.VolumeMonitor;
import com.baidu.cyvoto.nativehome.video.events.ExitImmersiveEvent;
import com.baidu.cyvoto.nativehome.video.events.ImmersiveCreatedEvent;
import com.baidu.cyvoto.nativehome.video.events.ImmersiveEnterAnimStartEvent;
import com.baidu.cyvoto.nativehome.video.events.ImmersiveExitAnimStartEvent;
import com.baidu.cyvoto.nativehome.video.events.LaunchImmersiveCompleteEvent;
import com.baidu.cyvoto.nativehome.video.events.LaunchImmersiveEvent;
import com.baidu.cyvoto.nativehome.video.events.VideoScrollEvent;
import com.baidu.cyvoto.nativehome.video.immersive.ImmersiveVideoActivity;
import com.baidu.cyvoto.nativehome.video.immersive.ImmersiveVideoBean;
import com.baidu.bainuo.nativehome.video.statistics.VideoStatisticsReporter;
import com.baidu.ultranet.analysis.NetworkInfoHelper;

public class NormalVideoPresenter extends MVPBasePresenter implements MessageCallback {

    /**
     * States are typed on this presenter so they can call back into it; the global state is
     * installed in onViewCreated before any message is sent.
     */
    public final StateMachine<NormalVideoPresenter> stateMachine = new StateMachine<>(this);

    private NetworkInfoHelper networkInfoHelper;
    private boolean explicitPause = false;
    private boolean explicitStart = false;

    /**
     * Last network type seen by the receiver, starting at 5, the same fallback getNetworkType
     * uses; the receiver compares against it to detect a change.
     */
    private int networkType = 5;

    /**
     * Visibility level from updateVisibility: -1 unknown (also the value after resetPlayState), 0
     * hidden, 1 partly in the band, 2 centre inside the band, 3 whole card inside the band.
     */
    private int visibility = -1;
    private int visibleTop;
    private int visibleBottom;
    /**
     * Buffer reused by getLocationInWindow on every scroll notice, so no array is allocated per
     * event.
     */
    private final int[] location = new int[2];

    /**
     * Latest bean received or re-queued while not resumed; onResume replays it once and clears it.
     */
    private VideoBean pendingBean;

    private boolean resumed = false;

    private VolumeMonitor.VolumeListener volumeListener = new VolumeMonitor.VolumeListener() {
        @Override
        public void onVolumeChange(int oldVolume, int newVolume) {
            // Any non-zero volume maps to full player volume 1.0 and zero maps to 0; the same
            // value is also passed to BrightnessSettings.setMinValue.
            float volume = (newVolume > 0) ? 1.0f : 0f;
            BrightnessSettings.getInstance().setMinValue(volume);
            // Both the view and its player are null-checked before the volume is applied.
            if(getView() != null && ((NormalVideoView)getView()).videoView != null) {
                ((NormalVideoView)getView()).videoView.setVolume(volume);
            }
        }
    };

    /**
     * Registered on the application context in onViewCreated and unregistered in onDestroyView.
     */
    private NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();

    @Override
    public MVPBaseModel createModel() {
        return createVideoModel();
    }

    public boolean isResumed() {
        return resumed;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedState) {
        Log.d("NormalVideoCtrl", "onViewCreated");
        super.onViewCreated(view, savedState);

        // Every registered event is delivered to handleMessage; all registrations are dropped
        // together in onDestroyView.
        Messenger.register(this, ExitImmersiveEvent.class);
        Messenger.register(this, LaunchImmersiveCompleteEvent.class);
        Messenger.register(this, ImmersiveCreatedEvent.class);
        Messenger.register(this, ImmersiveEnterAnimStartEvent.class);
        Messenger.register(this, ImmersiveExitAnimStartEvent.class);
        Messenger.register(this, VideoScrollEvent.class);

        // Created once; the network receiver may also create it lazily if it is still null.
        if (networkInfoHelper == null) {
            networkInfoHelper = new NetworkInfoHelper(((NativeHomeFragment) getContainer()).getActivity().getApplicationContext());
        }

        // The global state must be set before the first message, because the machine dispatches
        // message 16 right after.
        stateMachine.setGlobalState(new VideoGlobalState());
        stateMachine.handleMessage(Message.obtain(null, 16));

        Resources res = ((NormalVideoView) getView()).getResources();
        Context context = ((NormalVideoView) getView()).getContext();
        // The visible band runs from the action bar's bottom to the home tab's top; for a 1920 px
        // screen and a 150 px tab, visibleBottom is 1770.
        visibleTop = LayoutSizes.getActionBarHeight(context);
        DisplayMetrics metrics = res.getDisplayMetrics();
        visibleBottom = metrics.heightPixels - LayoutSizes.getHomeTabHeight(context);
        Context appContext = view.getContext().getApplicationContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        appContext.registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        Log.d("NormalVideoCtrl", "onDestroyView");
        super.onDestroyView();

        // Message 32 is sent before the Messenger and the receiver are detached, while the view
        // can still be reached.
        stateMachine.handleMessage(Message.obtain(null, 32));

        Messenger.unregister(this);

        Context context = ((NormalVideoView) getView()).getContext().getApplicationContext();
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // any failure here is swallowed.
        try {
            context.unregisterReceiver(networkReceiver);
        } catch (Throwable e) {
            // ignore
        }
    }

    @Override
    public void onPause() {
        Log.d("NormalVideoCtrl", "onPause");
        super.onPause();
        // Cleared first, so data arriving from now on is parked in pendingBean instead of being
        // applied.
        resumed = false;
        // Progress is flushed only when the activity is finishing, not on an ordinary pause.
        if (getContainer() != null && ((NativeHomeFragment) getContainer()).getActivity() != null && ((NativeHomeFragment) getContainer()).getActivity().isFinishing()) {
            // flush progress data before activity destroyed.
            VideoStatisticsReporter.getInstance().flushProgressAndExit();
        }
        VolumeMonitor.getInstance().removeListener(volumeListener);
    }

    @Override
    public void onResume() {
        Log.d("NormalVideoCtrl", "onResume");
        super.onResume();
        resumed = true;
        // Replays the parked bean now that the view is resumed; it is cleared either way so it
        // runs once.
        if (pendingBean != null) {
            handleModelChanged(pendingBean);
        }
        pendingBean = null;

        VolumeMonitor.getInstance().addListener(volumeListener);
    }

    /**
     * CREATE and REFRESH reset the show record and load the bean; PASSIVE_REFRESH loads it and
     * counts as processed only when the model's video URL is the same before and after. A
     * processed bean keeps the current progress and may restore playback; any other bean, except a
     * REFRESH served from cache, logs the old video's progress, zeroes it and restarts in
     * LoadingState. An unprocessed cached REFRESH leaves the view and state untouched.
     */
    private void handleModelChanged(VideoBean bean) {
        if (bean != null) {
            Log.d("NormalVideoView", "handleModelChanged " + bean.loadType); // $NON-NLS-1$
            VideoModel model = (VideoModel) getModel();
            boolean processed = false;
            if (bean.loadType == MVPLoaderType.CREATE || bean.loadType == MVPLoaderType.REFRESH) {
                VideoStatisticsReporter.getInstance().resetShowRecord();
                model.hasValidVideos(bean);
            } else if (bean.loadType == MVPLoaderType.PASSIVE_REFRESH) {
                Video oldVideo = model.getVideo();
                model.hasValidVideos(bean);
                Video newVideo = model.getVideo();
                // Both videos must exist; equal URLs, for example after returning to the screen,
                // mean the same video is still shown.
                processed = oldVideo != null && newVideo != null && newVideo.videoUrl.equals(oldVideo.videoUrl);
            }
            if (processed) {
                ((NormalVideoView) getView()).onDataLoaded();
                // Restoring starts only when there is no state yet or the machine is stopped, so a
                // running state is not interrupted.
                if (stateMachine.getCurrState() == null || StateMachines.isInState(stateMachine, NormalStopState.class)) {
                    StateMachines.switchState(stateMachine, new NormalRestoringState());
                }
            } else if (bean.loadType != MVPLoaderType.REFRESH || !bean.isCache) {
                // The old video's position and duration are logged before they are zeroed below.
                VideoStatisticsReporter.getInstance().logPlayPosition(
                        model.getVideo(), model.getPosition(), model.getDuration());
                model.setDuration(0);
                model.setPosition(0);
                resetPlayState();
                ((NormalVideoView) getView()).onDataLoaded();
                stateMachine.changeState(new LoadingState());
            }
        }
    }

    @Override
    public void onStart() {
        Log.d("NormalVideoCtrl", "onStart");
        super.onStart();
        // Only when nothing is pending: the model's current bean is marked PASSIVE_REFRESH so
        // onResume compares URLs and restores rather than reloads.
        if (pendingBean == null) {
            pendingBean = ((VideoModel) getModel()).getBean();
            if (pendingBean != null) {
                pendingBean.loadType = MVPLoaderType.PASSIVE_REFRESH;
            }
        }
    }

    @Override
    public void onStop() {
        Log.d("NormalVideoCtrl", "onStop");
        // The stop state is entered before super.onStop, and only once even if onStop is called
        // again.
        if (!StateMachines.isInState(stateMachine, NormalStopState.class)) {
            StateMachines.switchState(stateMachine, new NormalStopState());
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d("NormalVideoCtrl", "onDestroy");
        super.onDestroy();
    }

    public VideoModel createVideoModel() {
        return new VideoModel();
    }

    @Override
    public void onDataReceived(Object data) {
        // instanceof is also false for null, so null and foreign payloads are both ignored.
        if (data == null || !(data instanceof VideoBean)) {
            return;
        }
        VideoBean bean = (VideoBean) data;
        Log.d("NormalVideoView", "triggerModelData " + bean.loadType); // $NON-NLS-1$
        // While resumed the bean is applied at once; otherwise it replaces any bean already
        // parked, so only the latest is replayed.
        if (resumed) {
            handleModelChanged(bean);
            pendingBean = null;
        } else {
            pendingBean = bean;
        }
    }

    public void saveState(Bundle state) {
        Log.d("NormalVideoCtrl", "onSaveState");
        State<NormalVideoPresenter> currState = stateMachine.getCurrState();
        // When stopped, the bundle held by NormalStopState is passed to syncState together with
        // the target; in any other state the model writes its live state.
        if (currState != null && currState instanceof NormalStopState) {
            ((VideoModel) getModel()).syncState(state, ((NormalStopState) currState).getBundle());
        } else {
            ((VideoModel) getModel()).saveState(state);
        }
    }

    public void restoreState(Bundle state) {
        Log.d("NormalVideoCtrl", "onRestoreState" + stateMachine.getCurrState());
        // A bean is queued only when the model reports a successful restore, and it is marked
        // passive so the same video can be restored on resume.
        if (((VideoModel) getModel()).restoreState(state)) {
            pendingBean = ((VideoModel) getModel()).getBean();
            if (pendingBean != null) {
                pendingBean.loadType = MVPLoaderType.PASSIVE_REFRESH;
            }
        }

        Log.d("NormalVideoCtrl", "onRestoreState" + pendingBean);
    }

    /**
     * The player stands at the end of the video (it played to its end).
     */
    public boolean isPlaybackCompleted() {
        AnimatedVideoView player = ((NormalVideoView) getView()).videoView;
        // Requiring a positive duration keeps a player reporting zero duration from counting as
        // completed.
        return player.getDuration() > 0 && player.getCurrentPosition() >= player.getDuration();
    }

    public int getNetworkType() {
        // Falls back to 5 until the helper exists.
        return networkInfoHelper != null ?
                networkInfoHelper.getNetworkType() :
                5;
    }

    public int getGlobalStateCode() {
        State<NormalVideoPresenter> globalState = stateMachine.getGlobalState();
        // Returns 0 when there is no global state or it is not a VideoGlobalState.
        return globalState != null && globalState instanceof VideoGlobalState ?
                ((VideoGlobalState) globalState).getGlobalStateCode() : 0;
    }

    /**
     * Maps a state code to a fresh state; code 2 and any unknown code return null, so callers must
     * handle null.
     */
    public State createState(int code) {
        switch (code) {
            case 0:
                return new IdleState();
            case 1:
                return new PlayingState();
            case 3:
                return new NormalPlayState();
            case 4:
                return new ImmersiveLaunchState();
            case 5:
                return new RestoreWaitState();
            case -1:
                return new ErrorState();
            default:
                return null;
        }
    }

    /**
     * The click is reported for the model's current video, not the argument. A link that needs a
     * dialog goes through ExternalLinkHelper; otherwise a non-empty schema is opened directly, and
     * with neither nothing happens.
     */
    public void handleVideoClick(Video video) {
        VideoStatisticsReporter.getInstance().reportVideoClick(((VideoModel) getModel()).getVideo());
        if (ExternalLinkHelper.shouldShowDialogForId(video.external, video.id)) {
            ExternalLinkHelper.launch(((NativeHomeFragment) getContainer()).getActivity(),
                    new ExternalLinkInfo(video.id, video.externalText, video.schema));
        } else if (!TextUtils.isEmpty(video.schema)) {
            UiUtil.redirect(((NativeHomeFragment) getContainer()).getActivity(), video.schema);
        }
    }

    /**
     * Finds the window rectangle of the fitted video picture inside the view, posts it for the
     * transition, then enters LaunchingImmersiveState.
     */
    void launchImmersive() {
        int[] location = new int[2];
        AnimatedVideoView videoView = ((NormalVideoView) getView()).videoView;
        videoView.getLocationInWindow(location);
        float left = location[0];
        float top = location[1];
        float width = videoView.getWidth();
        float height = videoView.getHeight();
        VideoTransform vt = videoView.getVideoTransform();
        // Cross-multiplied aspect check: a 1080x600 view with 1920x1080 video gives 1152000 <
        // 1166400, so pillarbox; newWidth = 600*1920/1080 = 1066 and left moves by (1080-1066)/2 =
        // 7.
        if (vt.getVideoWidth() * height < vt.getVideoHeight() * width) {
            // PILLARBOX
            int newWidth = (int) (height * vt.getVideoWidth() / vt.getVideoHeight());
            top = (int) top;
            height = (int) height;
            left += (width - newWidth) / 2.0f;
            width = newWidth;
        } else {
            // LETTERBOX
            int newHeight = (int) (width * vt.getVideoHeight() / vt.getVideoWidth());
            top += (height - newHeight) / 2.0f;
            left = (int) left;
            width = (int) width;
            height = newHeight;
        }
        // All four values are truncated to int for the event.
        Messenger.post(new LaunchImmersiveEvent(new LaunchImmersiveEvent.PlaybackData((int) left, (int) top, (int) width, (int) height, videoView)));
        stateMachine.changeState(new LaunchingImmersiveState());
    }

    /**
     * Does nothing when the model has no video; the state changes to NormalWaitingImmersiveState
     * before the activity starts.
     */
    public void startImmersiveActivity() {
        Video video = ((VideoModel) getModel()).getVideo();
        if (video != null) {
            VideoStatisticsReporter.getInstance().reportVideoClick(video);
            stateMachine.changeState(new NormalWaitingImmersiveState());
            Intent intent = new Intent(((NormalVideoView) getView()).getContext().getApplicationContext(),
                    ImmersiveVideoActivity.class);
            VideoTransform vt = ((NormalVideoView) getView()).videoView.getVideoTransform();
            ImmersiveVideoBean model = new ImmersiveVideoBean();
            model.setVideoId(video.id);
            model.setVideoUrl(video.videoUrl);
            model.setDuration(((VideoModel) getModel()).getDuration());
            model.setPosition(((VideoModel) getModel()).getPosition());
            model.setVideoWidth(vt.getVideoWidth());
            model.setVideoHeight(vt.getVideoHeight());
            // The ad flag is true only when advStatus equals 1.
            model.setAd(video.advStatus == 1);
            // The immersive activity receives the bean under this key, with the current duration,
            // position and video size.
            intent.putExtra("immersive_video_model", model);
            ((NormalVideoView) getView()).getContext().startActivity(intent);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        ((VideoModel) getModel()).setExplicitPause(autoPlay);
    }

    public boolean isAutoPlay() {
        return ((VideoModel) getModel()).isExplicitPause();
    }

    public void setMuted(boolean muted) {
        ((VideoModel) getModel()).setExplicitStart(muted);
    }

    public boolean isMuted() {
        return ((VideoModel) getModel()).isExplicitStart();
    }

    /**
     * Clears both model flags and resets visibility to -1, so the next updateVisibility treats the
     * card as newly appearing.
     */
    void resetPlayState() {
        ((VideoModel) getModel()).setExplicitPause(false);
        ((VideoModel) getModel()).setExplicitStart(false);
        visibility = -1;
    }

    private void updateVisibility() {
        NormalVideoView view = (NormalVideoView) getView();
        int oldVal = visibility;
        int newVal = visibility;
        // Measurement is skipped unless the card is visible and its player has a surface; newVal
        // then equals oldVal and nothing below runs.
        if (view != null && view.getVisibility() == View.VISIBLE && view.videoView.hasSurface()) {
            view.getLocationInWindow(location);
            final int y0 = location[1];
            final int y1 = y0 + view.getHeight();
            final int yc = y0 + view.getHeight() / 2;
            // A 5 px tolerance around each band edge; with the band 150..1770 and a 600 px card at
            // y0 1200, the card is not hidden, level 1, centre 1500 gives 2, and y1 1800 is not
            // below 1770, so it stays 2.
            if (y1 < visibleTop - 5 || y0 > visibleBottom + 5) { // HIDDEN
                newVal = 0;
            } else if (y1 <= visibleTop + 5 || y0 >= visibleBottom - 5) { // ONLY EDGE (MORE THAN 10PX)
            } else {
                newVal = 1;
                if (yc > visibleTop && yc < visibleBottom) {
                    newVal = 2; // 2/3+ IN(CENTER)
                }
                if (y0 > visibleTop && y1 < visibleBottom) {
                    newVal = 3; // ALL IN
                }
            }
        }
        if (newVal != oldVal) {
            visibility = newVal;
            // True when the old level was 0 or the new level is not 0; the else branch is a change
            // into 0 from -1, 1, 2 or 3, which sends message 128.
            if (oldVal < 1 && oldVal != -1 || newVal != 0) {
                // On first appearance (from -1 or 0), with network type 1 or the muted flag set
                // and the auto-play flag clear, the muted flag is set and message 112 is sent.
                if ((oldVal == -1 || oldVal == 0) && newVal >= 1) {
                    if (getNetworkType() == 1
                            || isMuted()) {
                        if (!isAutoPlay()) {
                            setMuted(true);
                            stateMachine.handleMessage(Message.obtain(null, 112));
                        }
                    }
                }
            } else {
                 stateMachine.handleMessage(Message.obtain(null, 128));
            }
            // Reported on each change into level 2 or 3, including a change from 3 down to 2.
            if (newVal >= 2) {
                VideoStatisticsReporter.getInstance().reportVideoShow(((VideoModel) getModel()).getVideo());
            }
        }
    }

    @Override
    public void handleMessage(Object message) {
        // Scroll notices only trigger a visibility check; every other event is forwarded to the
        // state machine.
        if (message == null) return;
        if (message instanceof VideoScrollEvent.NoticeData) {
            updateVisibility();
        } else {
            stateMachine.handleMessage(message);
        }
    }

    /**
     * Runs on the main thread through the application context and shares networkType and
     * networkInfoHelper with the presenter.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Offline broadcasts are ignored, so networkType keeps the last online value.
            if (NetworkUtil.isOnline(context)) {
                if (networkInfoHelper == null) {
                    networkInfoHelper = new NetworkInfoHelper(context.getApplicationContext());
                }
                final int newNetworkType = networkInfoHelper.getNetworkType();
                final int oldNetworkType = networkType;
                networkType = newNetworkType;
                // A change is sent as message 144 with the old type in arg1 and the new type in
                // arg2, and only while a view exists; the first online broadcast compares against
                // the initial 5.
                if (oldNetworkType != newNetworkType && getView() != null) {
                    stateMachine.handleMessage(Message.obtain(null, 144,
                            oldNetworkType, newNetworkType));
                }
            }
        }
    }
}
