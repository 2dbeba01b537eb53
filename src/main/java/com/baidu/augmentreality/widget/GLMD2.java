package com.baidu.augmentreality.widget;

import com.baidu.augmentreality.bean.ObjectBean;
import com.baidu.augmentreality.parser.MD2ParserRefined;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.scene.RajawaliScene;
import com.baidu.augmentreality.util.ARLog;

import java.io.File;

import rajawali.a.a.k;
import rajawali.i.b_2;

/**
 * A key-frame model from an MD2 file: the object that the scene's parser read, or, without one, the
 * bean's dynamic resource (under its scene's path) read here. Instructions play its sequences
 * (InsExecutorPlayMd2Anim). A model that cannot be read is a key-frame object without frames.
 */
public class GLMD2 extends GLBaseObject3D {

    public GLMD2(String name, ObjectBean bean, RajawaliRendererExt render, RajawaliScene scene) {
        this(name, bean, render, scene, null);
    }

    public GLMD2(String name, ObjectBean bean, RajawaliRendererExt render, RajawaliScene scene, b_2 parser) {
        super(name, bean, render, scene);
        if (parser == null) {
            parser = new MD2ParserRefined(render, bean.getSceneBean().getPath() + File.separator
                    + bean.getDynamicRes().getResource(), bean.getDynamicRes().getMd2ResParam());
            try {
                parser.parse();
            } catch (b_2.a_2 e) {
                ARLog.e("md2 model " + name + ": " + e.getMessage());
            }
        }
        k target = ((MD2ParserRefined) parser).getParsedAnimationObject();
        setTargetAndContainer(target != null ? target : new k());
        initObject3DParams(mTarget);
        initObject3DLights(mTarget);
        initObject3DAttribute(mTarget);
        initAnimation3DQueue(mTarget);
    }
}
