/*
 * Process-wide Observable that hands each posted object to every registered Observer; the single
 * instance is created lazily with double-checked locking on the volatile field.
 */
package com.baidu.rigel.events;

import java.util.Observable;

public class EventNotifier extends Observable {

    private static volatile EventNotifier instance = null;

    private EventNotifier() {
    }

    public static EventNotifier getInstance() {
        if (instance == null) {
            synchronized (EventNotifier.class) {
                if (instance == null) {
                    instance = new EventNotifier();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        // notifyObservers does nothing unless the changed flag is set, and it clears the flag
        // again, so each post must set it first.
        setChanged();
        notifyObservers(event);
    }

}
