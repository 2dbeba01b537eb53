/*
 * Serializable wrapper around an ImmersiveVideoBean. It exposes the bean's fields to the
 * controller and states, and saves or restores the bean through a Bundle under KEY_BEAN. Every
 * accessor delegates to the bean, so a null bean passed to the constructor makes them throw.
 */
package com.baidu.cyvoto.nativehome.video.immersive;

import android.os.Bundle;

import com.baidu.tuan.core.util.Log;

import java.io.Serializable;

/**
 * 沉浸式视频model
 */
public class ImmersiveVideoModel implements Serializable {
    public static final String KEY_BEAN = "immersive_video_model";
    private static final String TAG = "ImmersiveVideoModel";
    private ImmersiveVideoBean bean;

    public ImmersiveVideoModel(ImmersiveVideoBean bean) {
        this.bean = bean;
    }

    public boolean isAd() {
        return bean.isAd;
    }

    public String getVideoUrl() {
        return bean.videoUrl;
    }

    public int getVideoWidth() {
        return bean.videoWidth;
    }

    public int getVideoHeight() {
        return bean.videoHeight;
    }


    public int getPosition() {
        return bean.position;
    }

    public void setPosition(int position){
        bean.setPosition(position);
    }

    public ImmersiveVideoBean getBean() {
        return bean;
    }

    public int getPlaybackTime() {
        return bean.getExpectedState();
    }

    public void setStateCode(int state){
        bean.setExpectedState(state);
    }

    public int getDuration() {
        return bean.getDuration();
    }

    public long getTimestamp(){
        return bean.getVideoId();
    }

    public void saveState(Bundle savedInstanceState) {
        // Nothing is saved when either the Bundle or the bean is null. Any failure while cloning
        // or putting is printed and swallowed.
        if (savedInstanceState != null && bean != null) {
            try {
                if (Log.isLoggable(3)) {
                    Log.d(TAG, "save " + bean.toString());
                }
                savedInstanceState.putSerializable(KEY_BEAN, (Serializable) bean.clone());
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public boolean restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                ImmersiveVideoBean clonedBean = (ImmersiveVideoBean) savedInstanceState.getSerializable(KEY_BEAN);
                // A missing entry keeps the current bean, yet the method still returns true.
                if (clonedBean != null) {
                    bean = clonedBean;
                }
                if (Log.isLoggable(3)) {
                    Log.d(TAG, "restore " + clonedBean);
                }
                // True means only that the Bundle was present and reading it did not throw, not
                // that a bean was found.
                return true;
            } catch (Throwable t) {
                // A failed read, such as a wrong type under KEY_BEAN, leaves the bean unchanged
                // and returns false after logging.
                t.printStackTrace();
            }
        }
        if (Log.isLoggable(3)) {
            Log.d(TAG, "nothing restored..");
        }
        return false;
    }
}
