/*
 * Overrides performRun only to defer to the parent animation run.
 */
package com.baidu.augmentreality.executor.object;

import rajawali.b_2;

public class InsExecutorAnimRotate extends InsExecutorAnimation {

	@Override
	protected void performRun(b_2 obj) {
		super.performRun(obj);
	}
}
