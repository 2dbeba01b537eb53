package com.baidu.augmentreality.widget;

import com.baidu.augmentreality.bean.ObjectBean;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.scene.RajawaliScene;

/**
 * A model from an MD5 file. Its file is read by the 3D engine, which is a stand-in here (see
 * stubs/rajawali), so the model is an empty object; its place, animations and instructions still
 * run.
 */
public class GLMD5 extends GLBaseObject3D {

    public GLMD5(String name, ObjectBean bean, RajawaliRendererExt render, RajawaliScene scene) {
        super(name, bean, render, scene);
        setTargetAndContainer(new rajawali.b_2(name));
        initObject3DParams(mTarget);
        initObject3DLights(mTarget);
        initObject3DAttribute(mTarget);
        initAnimation3DQueue(mTarget);
    }
}
