/*
 * Stores a scene's objects grouped by integer priority in a SparseArray, plus its name, path,
 * shake action, instructions, cameras and near and far depths. insertObj adds an object to its
 * priority group and marks the flat view stale. getObjList rebuilds one list from all groups, in
 * ascending key order, only when it is marked stale; otherwise it returns the cached list.
 */
package com.baidu.augmentreality.bean;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述： 场景定义 是 OBJ 的容器，按优先级分组保存图形
 */
public class SceneBean {
    private String mName;
    private String mPath;
    private List<ObjectBean> mObjList;
    /**
     * True when mObjList no longer matches mObjMaps. It starts true so the first getObjList builds
     * the list. Only insertObj sets it again, so changes made through getObjMaps do not reach the
     * cached list.
     */
    private boolean mObjsModified = true;

    private SparseArray<List<ObjectBean>> mObjMaps = new SparseArray<List<ObjectBean>>();

    private BaseBean.GLAction mActionShake; // 晃一晃
    private List<BaseBean.GLAtomInstruction> mInstructions; // 在场景指令
    private List<BaseBean.GLCamera> mCameras = new ArrayList<BaseBean.GLCamera>(); // 多目标图形的世界空间内的摄像机
    private float mFar = 2000;
    private float mNear = 100;

    public void clear() {
        if (mObjList != null) {
            mObjList.clear();
        }
        // The groups are dropped and the flat list is emptied together, so the cached list still
        // matches the empty map without resetting the flag.
        mObjMaps.clear();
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

    public int getMaxPriority() {
        // SparseArray keeps its keys sorted ascending, so the last key is the highest priority,
        // and -1 means the map is empty. With groups at 0 and 3, this returns 3.
        return mObjMaps.size() == 0 ? -1 : mObjMaps.keyAt(mObjMaps.size() - 1);
    }

    public String getName() {
        return mName;
    }

    public List<ObjectBean> getObjList() {
        // The rebuild reuses the same list object, so a list obtained earlier is refilled in
        // place. Inserting A at 2, B at 0 and then C at 2 yields [B, A, C].
        if (mObjsModified) {
            if (mObjList != null) {
                mObjList.clear();
            } else {
                mObjList = new ArrayList<ObjectBean>();
            }

            for (int i = 0; i < mObjMaps.size(); i++) {
                List<ObjectBean> groupList = mObjMaps.valueAt(i);
                mObjList.addAll(groupList);
            }

            mObjsModified = false;
        }
        return mObjList;
    }

    public SparseArray<List<ObjectBean>> getObjMaps() {
        return mObjMaps;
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

    public void insertObj(int priority, ObjectBean os) {
        // Null objects are ignored. A duplicate leaves the stale flag unchanged, so no rebuild is
        // triggered.
        if (os == null) {
            return;
        }

        List<ObjectBean> objects = mObjMaps.get(priority);
        if (objects == null) {
            objects = new ArrayList<ObjectBean>();
            mObjMaps.put(priority, objects);
        }

        // The duplicate check covers one group only, so the same object can be added under two
        // priorities and then appears twice in getObjList.
        if (!objects.contains(os)) {
            objects.add(os);
            mObjsModified = true;
        }
    }

    public void insertObj(ObjectBean os) {
        // Objects inserted without a priority go into group 0.
        insertObj(0, os);
    }

    public void setActionShake(BaseBean.GLAction actionShake) {
        mActionShake = actionShake;
    }

    public void setCameraList(List<BaseBean.GLCamera> cameraList) {
        mCameras = cameraList;
    }

    public void setInstructions(List<BaseBean.GLAtomInstruction> li) {
        mInstructions = li;
    }

    public void setName(String name) {
        this.mName = name;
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
        String str = "";
        // Goes through getObjList, so printing may rebuild the cached list. Each object is
        // followed by a comma, the last one included.
        List<ObjectBean> objects = getObjList();
        for (ObjectBean obj : objects) {
            str += obj.toString() + ",";
        }
        return "SceneBean [name=" + mName + ", targetLit=" + str + "]";
    }
}
