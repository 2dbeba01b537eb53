/*
 * Builds a 3D object backed by a BasePlane, optionally wired to a listener, then runs the
 * inherited params, lights, attribute and animation setup on it. Pausing also pauses the plane
 * after its executors.
 */
package com.baidu.augmentreality.widget;

import com.baidu.augmentreality.bean.ObjectBean;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.scene.RajawaliScene;

import rajawali.i.b_2;

public class GLButton extends GLBaseObject3D{

	public GLButton(String name, ObjectBean bean, RajawaliRendererExt render, RajawaliScene parent) {
		super(name, bean, render, parent);
		BasePlane baseObj = new BasePlane(bean, render, null);
		// The four init calls read mTarget, so they must come after setTargetAndContainer.
		setTargetAndContainer(baseObj);

		initObject3DParams(mTarget);
		initObject3DLights(mTarget);
		initObject3DAttribute(mTarget);
		initAnimation3DQueue(mTarget);
	}
	
	public GLButton(String name, ObjectBean bean, RajawaliRendererExt render, RajawaliScene parent, b_2 listener) {
		super(name, bean, render, parent);
		BasePlane baseObj = new BasePlane(bean, render, listener);
		setTargetAndContainer(baseObj);

		initObject3DParams(mTarget);
		initObject3DLights(mTarget);
		initObject3DAttribute(mTarget);
		initAnimation3DQueue(mTarget);
	}
	
	@Override
	public void onPauseInGL(boolean fullPause) {
		// Executors pause before the plane. The cast relies on mTarget still being the BasePlane
		// set in the constructor.
		super.onPauseInGL(fullPause);
		((BasePlane)mTarget).onPause(fullPause);
	}
	
	@Override
	public void onResumeInGL(boolean fulPause) {
		super.onResumeInGL(fulPause);
	}
}
