package com.baidu.sapi2.base.network;

/**
 * A network channel to an end point: started, stopped, and handed the data it receives.
 */
public abstract class NetworkAbstract {

    protected abstract boolean start(IPEndPoint ipp);

    protected abstract boolean stop();

    protected abstract void handleData(byte[] data);
}
