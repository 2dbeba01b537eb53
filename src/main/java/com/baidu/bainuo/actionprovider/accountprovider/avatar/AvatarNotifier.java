/*
 * Process-wide Observable created lazily with double-checked locking; `postEvent` marks it changed
 * and then passes the event string to every registered Observer.
 */
package com.baidu.bainuo.actionprovider.accountprovider.avatar;

import java.util.Observable;

public class AvatarNotifier extends Observable {

    private static AvatarNotifier instance;
    private AvatarNotifier(){};

    public static AvatarNotifier getInstance(){
        if(instance == null) {
            synchronized (AvatarNotifier.class) {
                if(instance == null) {
                    instance = new AvatarNotifier();
                }
            }
        }
        return instance;
    }

    public void postEvent(String event) {
        setChanged();
        notifyObservers(event);
    }
}
