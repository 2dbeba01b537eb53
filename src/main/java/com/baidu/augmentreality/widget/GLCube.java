/*
 * Builds a 3D object backed by a BaseCube, optionally wired to a listener, calling
 * setTargetAndContainer first and then the inherited params, lights, attribute and animation setup
 * on mTarget.
 */
package com.baidu.augmentreality.widget;

import com.baidu.augmentreality.bean.ObjectBean;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.scene.RajawaliScene;

import rajawali.i.b_2;

public class GLCube extends GLBaseObject3D{
	
	public GLCube(String name, ObjectBean bean, RajawaliRendererExt render, RajawaliScene parent) {
		super(name, bean, render, parent);
		BaseCube baseObj = new BaseCube(bean, render, null);
		setTargetAndContainer(baseObj);

		initObject3DParams(mTarget);
		initObject3DLights(mTarget);
		initObject3DAttribute(mTarget);
		initAnimation3DQueue(mTarget);
	}
	
	public GLCube(String name, ObjectBean bean, RajawaliRendererExt render, RajawaliScene parent, b_2 listener) {
		super(name, bean, render, parent);
		BaseCube baseObj = new BaseCube(bean, render, listener);
		setTargetAndContainer(baseObj);

		initObject3DParams(mTarget);
		initObject3DLights(mTarget);
		initObject3DAttribute(mTarget);
		initAnimation3DQueue(mTarget);
	}
	
	/**
	 * Pauses only the cube and skips a target already nulled by onDestroyInGL. This does not
	 * override onPauseInGL, so it leaves the executors unpaused.
	 */
	public void onPause(boolean fullPause) {
		if(mTarget != null){
			((BaseCube)mTarget).onPause(fullPause);
		}
	}
}
