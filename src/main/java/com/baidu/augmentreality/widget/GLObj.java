package com.baidu.augmentreality.widget;

import com.baidu.augmentreality.bean.ObjectBean;
import com.baidu.augmentreality.parser.ObjParserRefined;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.scene.RajawaliScene;
import com.baidu.augmentreality.util.ARLog;

import java.io.File;

import rajawali.i.b_2;

/**
 * A static model from an OBJ file: the object that the scene's parser read, or, without one, the
 * bean's static resource (under its scene's path) read here. A model that cannot be read is an
 * empty object, so the container's instructions and animations still run.
 */
public class GLObj extends GLBaseObject3D {

    public GLObj(String name, ObjectBean bean, RajawaliRendererExt render, RajawaliScene scene) {
        this(name, bean, render, scene, null);
    }

    public GLObj(String name, ObjectBean bean, RajawaliRendererExt render, RajawaliScene scene, b_2 parser) {
        super(name, bean, render, scene);
        if (parser == null) {
            parser = new ObjParserRefined(render, bean.getSceneBean().getPath() + File.separator
                    + bean.getStaticRes().getResource());
            try {
                parser.parse();
            } catch (b_2.a_2 e) {
                ARLog.e("obj model " + name + ": " + e.getMessage());
            }
        }
        rajawali.b_2 target = ((ObjParserRefined) parser).getParsedObject();
        setTargetAndContainer(target != null ? target : new rajawali.b_2());
        initObject3DParams(mTarget);
        initObject3DLights(mTarget);
        initObject3DAttribute(mTarget);
        initAnimation3DQueue(mTarget);
    }
}
