/*
 * Exposes both AbstractWeakHandler constructors, with and without an explicit Looper, for handlers
 * tied to an owner.
 */
package com.baidu.bainuo.view;

import android.os.Looper;

import com.baidu.bainuolib.app.AbstractWeakHandler;

public class WeakHandler<Owner> extends AbstractWeakHandler<Owner> {

    protected WeakHandler(Looper looper, Owner owner) {
        super(looper, owner);
    }

    protected WeakHandler(Owner owner) {
        super(owner);
    }
}
