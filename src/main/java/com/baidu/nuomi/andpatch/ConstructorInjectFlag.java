/*
 * Holds one mutable static flag, which the AndPatch constructor sets to false.
 */
package com.baidu.nuomi.andpatch;

/**
 * 注解中控制在AndPatch实例中构造函数中是否进行代码注入标示
 *
 */
public class ConstructorInjectFlag implements NoProguard{

	public static boolean FLAG = false;
	
}
