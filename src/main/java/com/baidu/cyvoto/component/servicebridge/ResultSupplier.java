package com.baidu.cyvoto.component.servicebridge;

import android.os.RemoteException;

import com.baidu.cyvoto.component.servicebridge.util.FatalException;

/**
 * Hands out a value on demand, such as the binder interface of a service in the main process,
 * fetched when first asked for.
 */
public interface ResultSupplier<T> {
    T get() throws RemoteException, FatalException;
}
