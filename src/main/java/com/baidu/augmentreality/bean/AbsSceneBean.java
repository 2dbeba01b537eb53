/*
 * Holds a scene as a generic list of objects of type T, together with its name, path, an optional
 * shake action, scene instructions, cameras and near and far depth values. Each accessor returns
 * or stores the field itself, so any list passed in or handed out is shared with the caller.
 */
package com.baidu.augmentreality.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述： 场景定义 是 OBJ 的容器
 */
public class AbsSceneBean<T> {
    /**
     * Starts as an empty list, so clear works before any setObjList call; clear relies on this
     * list being non-null.
     */
    protected List<T> mObjList = new ArrayList<T>();
    private String mName;
    private String mPath;

    private BaseBean.GLAction mActionShake; // 晃一晃
    private List<BaseBean.GLAtomInstruction> mInstructions; // 在场景指令
    private List<BaseBean.GLCamera> mCameras = new ArrayList<BaseBean.GLCamera>(); // 多目标图形的世界空间内的摄像机
    /**
     * Default far and near depths apply until setZFar or setZNear replace them; nothing here
     * checks that near stays below far.
     */
    private float mFar = 2000;
    private float mNear = 100;

    /**
     * Empties the object list, and the instruction list when one was set, in place. Cameras, name,
     * path, shake action and depths are left as they are. Because the lists are emptied rather
     * than replaced, a caller still holding them sees them empty too.
     */
    public void clear() {
        mObjList.clear();
        if (mInstructions != null) {
            mInstructions.clear();
        }
    }

    public BaseBean.GLAction getActionShake() {
        return mActionShake;
    }

    public List<BaseBean.GLCamera> getCameraList() {
        return mCameras;
    }

    public List<BaseBean.GLAtomInstruction> getInstructions() {
        return mInstructions;
    }

    public String getName() {
        return mName;
    }

    public List<T> getObjList() {
        return mObjList;
    }

    public String getPath() {
        return mPath;
    }

    public float getZFar() {
        return mFar;
    }

    public float getZNear() {
        return mNear;
    }

    public void setActionShake(BaseBean.GLAction actionShake) {
        mActionShake = actionShake;
    }

    /**
     * Replaces the reference, so the empty camera list created with the object is dropped.
     */
    public void setCameraList(List<BaseBean.GLCamera> cameraList) {
        mCameras = cameraList;
    }

    public void setInstructions(List<BaseBean.GLAtomInstruction> li) {
        mInstructions = li;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setObjList(List<T> li) {
        mObjList = li;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setZFar(float zFar) {
        mFar = zFar;
    }

    public void setZNear(float zNear) {
        mNear = zNear;
    }

    @Override
    public String toString() {
        return null;
    }
}
