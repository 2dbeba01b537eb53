/*
 * A BaseBean shape that also keeps a reference to its SceneBean, which is stored and read as
 * given.
 */
package com.baidu.augmentreality.bean;

/**
 * 功能描述： 图形定义 数据解析层 场景中图形的基类
 */
public class ObjectBean extends BaseBean {
    private SceneBean mSceneBean;

    public SceneBean getSceneBean() {
        return mSceneBean;
    }

    public void setSceneBean(SceneBean sceneBean) {
        this.mSceneBean = sceneBean;
    }

}
