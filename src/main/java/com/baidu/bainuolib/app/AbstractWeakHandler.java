package com.baidu.bainuolib.app;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its owner weakly, so pending messages don't keep the owner alive.
 * Subclasses read the owner with {@link #getOwner()}, which gives null once it is collected.
 */
public abstract class AbstractWeakHandler<Owner> extends Handler {

    private final WeakReference<Owner> ownerRef;

    protected AbstractWeakHandler(Looper looper, Owner owner) {
        super(looper);
        ownerRef = new WeakReference<Owner>(owner);
    }

    protected AbstractWeakHandler(Owner owner) {
        super();
        ownerRef = new WeakReference<Owner>(owner);
    }

    public Owner getOwner() {
        return ownerRef.get();
    }
}
