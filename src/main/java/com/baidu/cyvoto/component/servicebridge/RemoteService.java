package com.baidu.cyvoto.component.servicebridge;

import android.os.IInterface;

/**
 * The side, in a process other than the main one, of a service that lives in the main process.
 */
public interface RemoteService<T extends IInterface> {

    /**
     * Hands over the supplier of the main process's binder interface.
     */
    void bindServiceHolder(ResultSupplier<T> holder);

    /**
     * Called whenever a (new) binder of the main process is connected.
     */
    void registerCallback();

    /**
     * The binder interface, whose Stub turns the main process's binder into it.
     */
    Class<T> getServiceClass();
}
