package com.baidu.augmentreality.bean;

import java.util.List;

/**
 * A tracking case's description (its res file): the image target and the scenes shown on it.
 */
public class TrackRes {
    private TargetBean mTargetBean;
    private List<SceneBean> mSceneList;

    public TargetBean getTargetBean() {
        return mTargetBean;
    }

    public void setTargetBean(TargetBean targetBean) {
        mTargetBean = targetBean;
    }

    public List<SceneBean> getSceneList() {
        return mSceneList;
    }

    public void setSceneList(List<SceneBean> sceneList) {
        mSceneList = sceneList;
    }

    @Override
    public String toString() {
        return "TrackRes [mTargetBean=" + mTargetBean + ", mSceneList=" + (mSceneList == null ? 0 : mSceneList.size()) + "]";
    }
}
