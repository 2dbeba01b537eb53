/*
 * Dispatches host calls from plugins by reflection. onInvokeHostInHost maps a numeric manager id
 * to a fresh ability object, looks up the named method with the given parameter types, and invokes
 * it with the supplied arguments. The listed lookup and invocation exceptions are printed and
 * turned into a null result. Callers therefore cannot tell such a failure apart from a method that
 * returns null.
 */
package com.baidu.bainuo.aps;

import com.baidu.cyvoto.aps.ability.LocationAbility;
import com.baidu.cyvoto.aps.ability.LoginAbility;
import com.baidu.cyvoto.aps.ability.PayAbility;
import com.baidu.cyvoto.aps.ability.ShareAbility;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.searchbox.aps.invoker.callback.InvokerCallback;
import com.baidu.searchbox.plugin.api.PluginInvokeException;
import com.baidu.tuan.core.util.NoProguard;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * APS控件调用Callback实现.
 * 主要用于接收各PluginEntry中控件的调用，再实际调用内部每个能力模块的某个接口
 */
public class PluginInvokerCallbackImpl extends InvokerCallback implements NoProguard {

    public PluginInvokerCallbackImpl() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    /**
     * 1.对于能力模块的某个方法，请先在其对应的ability子类中定义相同的方法
     * 2.在此方法中添加对应能力方法的调用调用
     */
    @Override
    public Object onInvokeHostInHost(int managerID, String methodName,
            Class[] parameterTypes, Object[] parameters, String invokerId) {
        try {
            Object ability;
            Method method;
            // Only ids 2, 3, 4 and 8 are mapped; any other id throws and ends as null. Each call
            // builds a new ability instance, so no state carries over between calls.
            switch (managerID) {
                case 2:
                    ability = new LoginAbility();
                    // getDeclaredMethod finds methods declared on the class itself, private ones
                    // included, but not inherited ones. Types must match exactly, e.g. int.class
                    // does not match an Integer parameter.
                    method = LoginAbility.class.getDeclaredMethod(methodName, parameterTypes);
                    break;
                case 3:
                    ability = new LocationAbility();
                    method = LocationAbility.class.getDeclaredMethod(methodName, parameterTypes);
                    break;
                case 4:
                    ability = new ShareAbility();
                    method = ShareAbility.class.getDeclaredMethod(methodName, parameterTypes);
                    break;
                case 8:
                    ability = new PayAbility();
                    method = PayAbility.class.getDeclaredMethod(methodName, parameterTypes);
                    break;
                default:
                    throw new PluginInvokeException("Unknown managerID: " + managerID);
            }
            if (method == null) {
                throw new PluginInvokeException("method: " + method);
            }
            // Arguments must match parameterTypes in count and order, or the
            // IllegalArgumentException is caught below. Exceptions not listed, such as a
            // NullPointerException from a null methodName, still reach the caller.
            return method.invoke(ability, parameters);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (PluginInvokeException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean supportMultiProcess() {
        return true;
    }
}
