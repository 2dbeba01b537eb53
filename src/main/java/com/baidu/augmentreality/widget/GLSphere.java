/*
 * Wraps a BaseSphere built from the object description as this object's target, then configures it
 * in a fixed sequence: transform parameters, lights, material and texture attributes, and finally
 * the animation queue.
 */
package com.baidu.augmentreality.widget;

import com.baidu.augmentreality.bean.ObjectBean;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.scene.RajawaliScene;

import rajawali.i.b_2;

public class GLSphere extends GLBaseObject3D {

    public GLSphere(String targetId, ObjectBean object, RajawaliRendererExt renderer, RajawaliScene scene) {
        super(targetId, object, renderer, scene);
        //构造方法调用方实现ITargetContainer 接口
        setTargetAndContainer(new BaseSphere(object, renderer, null));

        //为包装容器中的object本身设置参数：位置、缩放、旋转角度、是否循环等
        initObject3DParams(mTarget);
        //初始化分散光源
        initObject3DLights(mTarget);
        //为target 设置属性(材质、纹理等)
        initObject3DAttribute(mTarget);
        //为target 设置动画
        initAnimation3DQueue(mTarget);
    }

    /**
     * Runs the same sequence as the other constructor, but the sphere is created under the given
     * parent target instead of a null parent.
     */
    public GLSphere(String targetId, ObjectBean object, RajawaliRendererExt renderer, RajawaliScene scene, b_2 parentTarget) {
        super(targetId, object, renderer, scene);
        //构造方法调用方实现ITargetContainer 接口
        setTargetAndContainer(new BaseSphere(object, renderer, parentTarget));
        //为包装容器中的object本身设置参数：位置、缩放、旋转角度、是否循环等
        initObject3DParams(mTarget);
        //初始化分散光源
        initObject3DLights(mTarget);
        //为target 设置属性(材质、纹理等)
        initObject3DAttribute(mTarget);
        //为target 设置动画
        initAnimation3DQueue(mTarget);
    }

}
