/*
 * Provides one process-wide Observable: notifyChanged marks it changed and sends a null argument
 * to each registered observer.
 */
package com.baidu.schema.bridge;

import java.util.Observable;

/**
 * A singleton {@link Observable} that notifies its registered observers when something changed.
 */
public class SchemaNotifier extends Observable {

    private static volatile SchemaNotifier instance;

    private SchemaNotifier() {
    }

    public static SchemaNotifier getInstance() {

        // Double-checked locking: because the field is volatile, calls made after creation can
        // skip the lock.
        if (instance == null) {

            synchronized (SchemaNotifier.class) {
                if (instance == null) {
                    instance = new SchemaNotifier();
                }
            }
        }

        return instance;
    }

    public void notifyChanged() {
        // setChanged must come first, or notifyObservers returns without calling anyone.
        setChanged();
        notifyObservers(null);
    }
}
