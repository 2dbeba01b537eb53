/*
 * Delivers notifications by integer id to the observers added for that id, always on the main
 * thread. A singleton keeps a map from id to observer list, guarded by its own lock. A post from
 * another thread is queued to the main looper and runs the same path there. Delivery walks a copy
 * of the list taken under the lock, so observers can add or remove themselves while being
 * notified.
 */
package com.baidu.cyvoto.common.util;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Notifications inside the app by id: observers added for an id hear each post of it, on the
 * main thread.
 */
public class MessageBus {

    public static final int albumsDidLoaded = 1;
    public static final int cameraInitied = 2;
    public static final int socialSwitchChanged = 3;

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    private static final MessageBus INSTANCE = new MessageBus();

    private final SparseArray<List<NotificationCenterDelegate>> observers = new SparseArray<List<NotificationCenterDelegate>>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Starts at 0, so the first generateClassGuid call returns 1.
     */
    private int lastClassGuid;

    public static MessageBus getInstance() {
        return INSTANCE;
    }

    /** A number of its own for a caller, to tell its posts from others'. */
    public synchronized int generateClassGuid() {
        return ++lastClassGuid;
    }

    public synchronized void addObserver(NotificationCenterDelegate observer, int id) {
        List<NotificationCenterDelegate> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<NotificationCenterDelegate>();
            observers.put(id, list);
        }
        // Adding the same observer twice for one id is ignored, so it hears each post only once.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(NotificationCenterDelegate observer, int id) {
        List<NotificationCenterDelegate> list = observers.get(id);
        if (list != null) {
            list.remove(observer);
        }
    }

    public void postNotificationName(final int id, final Object... args) {
        // Off the main thread, the post is queued to the main looper and the call returns at once;
        // the observers run later on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    postNotificationName(id, args);
                }
            });
            return;
        }
        List<NotificationCenterDelegate> list;
        synchronized (this) {
            List<NotificationCenterDelegate> current = observers.get(id);
            // An id with no observers gives an empty list, so the post does nothing.
            list = current == null ? new ArrayList<NotificationCenterDelegate>() : new ArrayList<NotificationCenterDelegate>(current);
        }
        for (NotificationCenterDelegate o : list) {
            o.didReceivedNotification(id, args);
        }
    }
}
