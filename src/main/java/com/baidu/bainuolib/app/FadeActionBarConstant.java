/*
 * String constants naming the preference file and the key under which the action bar fade degree
 * is stored; the class has no state of its own.
 */
package com.baidu.bainuolib.app;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

public class FadeActionBarConstant {
	
	/**
	 * 更新actionbar渐变程度
	 */
	public static final String FADE_KEY = "fade_actionbar_key";
	/**
	 * actionbar渐变配置文件名
	 */
	public static final String FADE_PREFERENCE = "fade_actionbar_pre";

	public FadeActionBarConstant() {
		if (ConstructorInjectFlag.FLAG) {
			UnPreverifiedStub.init();
		}
	}
}
