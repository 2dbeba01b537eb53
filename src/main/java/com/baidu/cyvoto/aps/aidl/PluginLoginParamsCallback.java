package com.baidu.cyvoto.aps.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface PluginLoginParamsCallback extends IInterface {
    /**
     * Returns null when the remote side has no parameters to give.
     */
    SerialPluginLoginParams getRemotePluginLoginParams() throws RemoteException;
}
