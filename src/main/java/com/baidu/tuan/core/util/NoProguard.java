package com.baidu.tuan.core.util;

/**
 * 添加此接口的实现类，类名及其方法名字都不会被混淆。
 * <p/>
 * 此接口的实现类的子类也不会被混淆代码，但是其父类和实现接口若不添加此接口，则父类和接口会被混淆代码。
 */
public interface NoProguard {

    /*
     * 接口里面不应该写任何方法，只用来标识被混淆即可。
     * 请不要试图使用代码来判断某个类是否 NoProguard 的子类。
     */
}
