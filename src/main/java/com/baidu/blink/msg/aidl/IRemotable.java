package com.baidu.blink.msg.aidl;

/**
 * A client of a service in the network process: binds to it and lets it go.
 */
public interface IRemotable {
    void bindToRemote();

    void unBind();
}
