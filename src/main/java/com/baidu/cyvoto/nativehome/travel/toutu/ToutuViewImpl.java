/*
 * Shows the travel home header image in a TravelBeyondVisibleView, taking the background from
 * loaded ToutuBean data or a preset name. It reacts to pull-down and visibility messages from
 * Messenger. Visibility changes go through a DualConditionGate: a finished or failed image load
 * sets the first condition, and a ToutuVisibleMessageEvent sets the second and stores
 * pendingVisibility. The gate's canReset override applies pendingVisibility and posts a
 * KingKongVisibleMessageEvent unless kingKongSent is set. initViews must bind beyondView before
 * any other callback uses it.
 */
package com.baidu.cyvoto.nativehome.travel.toutu;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.NativeHomeUtils;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.internal.MessageCallback;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.travel.DualConditionGate;
import com.baidu.cyvoto.nativehome.travel.TravelDataStore;
import com.baidu.cyvoto.nativehome.travel.kingkong.KingKongVisibleMessageEvent;
import com.baidu.cyvoto.nativehome.travel.widget.TravelBeyondVisibleView;
import com.baidu.bainuolib.widget.NetworkImageView;
import com.alvatix.R;

import java.io.Serializable;

public class ToutuViewImpl extends ToutuView implements MessageCallback,NetworkImageView.LoadListener {
    private TravelBeyondVisibleView beyondView;

    /**
     * Four percent of the screen width in pixels, e.g. 1080 * 0.04 = 43.2, truncated to 43.
     */
    private int sidePadding;
    private int topOffset;

    @Override
    public MVPBasePresenter createPresenter() {
        return createToutuPresenter();
    }

    public ToutuViewImpl(Context context) {
        super(context);
    }

    public ToutuViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToutuViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public ToutuPresenter createToutuPresenter() {
        return new ToutuPresenterImpl();
    }

    @Override
    public String getDataKey() {
        return "nativehome.toutu.visible";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        return  true;
    }

    @Override
    public void onSaveState(Bundle outInstance) {
        super.onSaveState(outInstance);
        if (outInstance != null) {
            // Saved under the data key plus ".status"; onRestoreState reads it only when the plain
            // data key is also present in the Bundle.
            outInstance.putSerializable(getDataKey() + ".status", beyondView.getSavedStatus());
        }
    }

    @Override
    public void onRestoreState(Bundle savedInstance) {
        super.onRestoreState(savedInstance);
        if (savedInstance != null) {
            if (savedInstance.containsKey(getDataKey())) {
                Serializable serializable = savedInstance.getSerializable(getDataKey() + ".status");
                if (serializable != null) {
                    // The cast relies on getSavedStatus having returned a SavedStatusBundles when
                    // the state was saved.
                    SavedStatusBundles statusBundles = (SavedStatusBundles) serializable;
                    beyondView.restoreStatus(statusBundles);
                }

            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Messenger.register(this, ToutuAutoAnimMessageEvent.class);
        Messenger.register(this, ToutuPtrPulldownMessageEvent.class);
        Messenger.register(this,ToutuVisibleMessageEvent.class);
        sidePadding = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.04f);
        topOffset = (int) NativeHomeUtils.dpToPx(getContext(), 15);
        // A new gate is created on each onViewCreated. canReset applies whichever visibility was
        // stored last, from a message or from onDataLoaded, and returns true.
        beyondVisibleListener = new DualConditionGate(){
            @Override
            public boolean canReset() {
                setVisibility(pendingVisibility);
                // kingKongSent is true only when the latest onDataLoaded took its
                // refresh-while-invisible branch; in that case no KingKong notice is posted here.
                if(!kingKongSent) {
                    Messenger.post(new KingKongVisibleMessageEvent(new KingKongVisibleMessageEvent.NoticeData()));
                }
                return true;
            }
        };
        NativeHomeStatistics.logEvent(R.string.native_home_toutu_statistics_id, R.string.native_home_toutu_statistics_text,
                null);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Uses the container's background only when both a presenter and a container exist;
        // otherwise the preset image name is used below.
        Background background = null;
        if(getPresenter() != null && getPresenter().getContainer() != null) {
            background = getPresenter().getContainer().getBackground();
        }


        beyondView.getLayoutParams().height = DpUtils.uePercentPx(0.4f);

            beyondView.setVisibility(View.VISIBLE);
            beyondView.setCanAnnimation(true);
            beyondView.setLoadListener(this);
            if(background != null) {

                // A null or empty image string falls back to the preset name, the same default
                // Background.image starts with.
                String imgUrl = TextUtils.isEmpty(background.image)?"native_travel_home_toutu_preset":background.image;
                beyondView.setImage(imgUrl);
            } else {
                beyondView.setImage("native_travel_home_toutu_preset");
            }
        // The enter animation plays only when an Activity is available to load it from.
        if(getPresenter() != null
                && getPresenter().getContainer() != null
                && getPresenter().getContainer().getActivity() != null) {
            beyondView.startAnimation(AnimationUtils.loadAnimation(getPresenter().getContainer().getActivity(), R.anim.travel_home_toutu_enter_anim));
        }

    }

    /**
     * Set in onDataLoaded and read in canReset to suppress the KingKong notice.
     */
    private boolean kingKongSent;
    /**
     * Created in onViewCreated; handleMessage and the load callbacks use it, so they must not run
     * before that.
     */
    private DualConditionGate beyondVisibleListener;
    private int screenWidth;

    @Override
    public void initViews() {
        beyondView = (TravelBeyondVisibleView) findViewById(R.id.alvatix_home_toutu_img);
    }

    @Override
    public void onDataLoaded() {
        // Reads the bean just stored by ToutuPresenterImpl.onDataReceived; a null bean leaves
        // everything unchanged.
        ToutuBean data = getPresenter().getModel().getBean();
        if (data != null) {
            MVPLoaderType requestType = data.loadType;
            // Only REFRESH and PASSIVE_REFRESH loads call clearMoveAtKkPosIsFirst; other load
            // types keep the view's current marker.
            if(requestType == MVPLoaderType.REFRESH || requestType == MVPLoaderType.PASSIVE_REFRESH){
                beyondView.clearMoveAtKkPosIsFirst();
            }
            // Only the first background is used, and it is saved to TravelDataStore even if it is
            // null. A missing or empty array shows the preset and clears the stored background.
            Background[] backgrounds = data.backgrounds;
            if (backgrounds != null && backgrounds.length > 0) {
                Background background = backgrounds[0];
                if (background != null) {
                    String imgUrl = TextUtils.isEmpty(background.image)?"native_travel_home_toutu_preset":background.image;
                    beyondView.setImage(imgUrl);
                } else {
                    beyondView.setImage("native_travel_home_toutu_preset");
                }
                TravelDataStore.getInstance().saveToutuBackground(background);
            }else {
                beyondView.setImage("native_travel_home_toutu_preset");
                TravelDataStore.getInstance().clearToutuBackground();
            }
            // Reset on every non-null load, so canReset posts the KingKong notice unless the
            // branch below sets this again.
            kingKongSent = false;
            // Example: REFRESH while INVISIBLE clears the URL, shows the preset, sets
            // pendingVisibility to VISIBLE and kingKongSent to true. A REFRESH while VISIBLE
            // changes neither.
            if((requestType == MVPLoaderType.REFRESH || data.loadType == MVPLoaderType.PASSIVE_REFRESH) && getVisibility() == INVISIBLE) {
                beyondView.setUrl("");
                pendingVisibility = VISIBLE;
                kingKongSent = true;
                beyondView.setImage("native_travel_home_toutu_preset");
            }
        }

    }

    @Override
    public void onDestroyView() {
        Messenger.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void handleMessage(Object message) {
        if (message instanceof ToutuPtrPulldownMessageEvent.PullData) {
            ToutuPtrPulldownMessageEvent.PullData data = (ToutuPtrPulldownMessageEvent.PullData) message;
            // The pull distance in pixels drives the image scale.
            beyondView.animateScale(data.pulledPx);
        } else if(message instanceof  ToutuVisibleMessageEvent.NoticeData) {
            // Only stores the requested visibility and marks the second condition; canReset
            // applies it.
            pendingVisibility = ((ToutuVisibleMessageEvent.NoticeData) message).visible;
            beyondVisibleListener.setSecondReady(true);
        }
    }

    /**
     * Waits for the gate's canReset. It starts at 0, which equals View.VISIBLE.
     */
    private int pendingVisibility;
    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadProgress(int current, int total) {

    }

    @Override
    public void onLoadFinish() {
        // A finished image load marks the gate's first condition.
        beyondVisibleListener.setFirstReady(true);
    }

    @Override
    public void onLoadFailed() {
        // A failed load marks the same condition, so the gate treats a failure the same as a
        // success.
        beyondVisibleListener.setFirstReady(true);
    }
}
