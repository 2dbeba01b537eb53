package com.baidu.cyvoto.aps.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Each method has its own transaction code, 1 to 4 in declaration order.
 */
public interface SharePluginCallback extends IInterface {
    void onCancel(String str) throws RemoteException;

    void onComplete(String str) throws RemoteException;

    void onError(String str) throws RemoteException;

    void onItemClicked(String str) throws RemoteException;
}
