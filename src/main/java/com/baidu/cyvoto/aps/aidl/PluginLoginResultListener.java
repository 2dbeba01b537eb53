package com.baidu.cyvoto.aps.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface PluginLoginResultListener extends IInterface {
    /**
     * The int is passed through unchanged; its values are set by the caller.
     */
    void onResult(int i) throws RemoteException;
}
