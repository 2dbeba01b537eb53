package com.baidu.cyvoto.component.servicebridge.action;

import com.baidu.cyvoto.component.utils.ThreadPoolUtils;

/**
 * 通过封装对应action，使其具备 {@link ActionService} 基本功能。
 * 只需要继承该类，实现其中 dispatch(fromProcess,action,data)方法。此外，增加跨进程调用各个方法。
 */
public abstract class AbstractActionService implements ActionService {
    private final Object serviceInstance;
    private final String serviceName;

    /**
     * getServiceName is the key used to route calls, so serviceName must match the name registered
     * with the bridge.
     */
    public AbstractActionService(Object serviceInstance, String serviceName) {
        this.serviceInstance = serviceInstance;
        this.serviceName = serviceName;
    }


    /**
     * 具体处理方法
     *
     * @param fromProcess
     * @param action
     * @param data
     * @return
     */
    @Override
    public abstract byte[] dispatch(String fromProcess, int action, byte[] data);


    @Override
    public byte[] dispatchNoToken(int action, byte[] data) {
        // Passes a null source, so dispatch implementations must accept a null fromProcess.
        return dispatch(null, action, data);
    }


    /**
     * 获取Service名字
     *
     * @return
     */
    @Override
    public String getServiceName() {
        return serviceName;
    }

    /**
     * 获取远程调用的服务
     *
     * @return
     */
    @Override
    public Object getServiceInstance() {
        return serviceInstance;
    }


    /**
     * 同步调用
     *
     * @param action 对应Action
     * @param data   数据包
     * @return 返回对应结果
     */
    public byte[] invokeLocal(int action, byte[] data) {
        // Goes through the bridge rather than this object's dispatch. In the main process that is
        // a broadcast and the result is null.
        return ActionServiceBridge.getInstance().callByService(this, action, data);
    }

    /**
     * 远程过滤调用
     *
     * @param action 对应操作码
     * @param data   数据包
     * @param filter 过滤器，true可以访问
     * @return 返回结果
     */
    public byte[] invokeWithFilter(int action, byte[] data, ProcessFilter filter) {
        return ActionServiceBridge.getInstance().callWithFilter(this, action, data, filter);
    }

    /**
     * 同步调用，无附加数据包.
     *
     * @param action 对应操作码
     * @return 返回结果
     */
    public byte[] invokeNoData(int action) {
        return ActionServiceBridge.getInstance().callByService(this, action, null);
    }

    /**
     * 同步调用，包含对应token
     *
     * @param token  对应实现
     * @param action 对应操作码
     * @param data   数据包
     * @return 返回结果
     */
    public byte[] invokeWithToken(String token, int action, byte[] data) {
        return ActionServiceBridge.getInstance().callWithToken(this, token, action, data);
    }

    /**
     * 同步调用，包含对应token，无数据包
     *
     * @param token  对应实现
     * @param action 对应操作码
     * @return 返回结果
     */
    public byte[] invokeTokenNoData(String token, int action) {
        return ActionServiceBridge.getInstance().callWithToken(this, token, action, null);
    }

    /**
     * 可变参数调用，单个参数直接发送，多个参数作为数组发送
     *
     * @param action  对应操作码
     * @param objects 数据包
     * @return 返回结果
     */
    public Object invokeVarargs(int action, Object... objects) {
        // A null array sends null and a single argument is sent unwrapped. Zero or several
        // arguments are copied into an Object[], so a call with no arguments sends an empty array.
        if (objects == null) {
            return ActionServiceBridge.getInstance().callWithObject(this, action, null);
        } else if (objects.length == 1) {
            return ActionServiceBridge.getInstance().callWithObject(this, action, objects[0]);
        } else {
            Object[] objs = new Object[objects.length];
            for (int i = 0; i < objects.length; ++i) {
                objs[i] = objects[i];
            }
            return ActionServiceBridge.getInstance().callWithObject(this, action, (Object) objs);
        }
    }

    /**
     * 发送一个自定义对象
     *
     * @param action 操作码
     * @param source 输入数据
     * @return 返回结果
     */
    public Object invokeObject(int action, Object source) {
        return ActionServiceBridge.getInstance().callWithObject(this, action, source);
    }

    /**
     * 可变参数异步调用
     *
     * @param action  操作码
     * @param objects 数据包
     */
    public void invokeAsync(final int action, final Object... objects) {
        // Runs on the shared thread pool; the result is dropped and the calling thread does not
        // wait.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                invokeVarargs(action, objects);
            }
        });
    }

    /**
     * 异步发送一个自定义对象
     *
     * @param action 操作码
     * @param object 数据包
     */
    public void invokeObjectAsync(final int action, final Object object) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                invokeObject(action, object);
            }
        });
    }
}
