package com.baidu.cyvoto.component.servicebridge.action;

/**
 * 支持进程间调用的服务
 */
public interface ActionService {

    /**
     * 执行对应的action
     *
     * @param fromProcess 来源进程及token
     * @param action      对应操作码
     * @param data        数据包
     * @return
     */
    byte[] dispatch(String fromProcess, int action, byte[] data);

    /**
     * 执行对应的action
     *
     * @param action 对应操作码
     * @param data   数据包
     * @return
     */
    byte[] dispatchNoToken(int action, byte[] data);


    /**
     * 获取Service名字
     *
     * @return
     */
    String getServiceName();

    /**
     * 获取远程调用的服务
     *
     * @return
     */
    Object getServiceInstance();
}
