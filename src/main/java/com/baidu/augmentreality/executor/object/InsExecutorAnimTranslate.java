/*
 * Overrides performRun only to pass straight to the inherited version.
 */
package com.baidu.augmentreality.executor.object;

import rajawali.b_2;

public class InsExecutorAnimTranslate extends InsExecutorAnimation {

	@Override
	protected void performRun(b_2 obj) {
		super.performRun(obj);
	}
}
