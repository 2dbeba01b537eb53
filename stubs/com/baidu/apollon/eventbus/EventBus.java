/*
 * Stand-in for the wallet SDK base's event bus (com.baidu.apollon, not served): subscribers register
 * for a key and get each event of it in their onModuleEvent(Event); a sticky event stays until it is
 * removed and reaches subscribers that register later too.
 */
package com.baidu.apollon.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventBus {

    public enum ThreadMode {
        PostThread, MainThread
    }

    /** An event: its key and object (the SDK's screens read them also as mEventKey, mEventObj). */
    public class Event {
        public final String eventKey;
        public final Object eventObj;
        public final String mEventKey;
        public final Object mEventObj;

        public Event(String eventKey, Object eventObj) {
            this.eventKey = eventKey;
            this.eventObj = eventObj;
            this.mEventKey = eventKey;
            this.mEventObj = eventObj;
        }
    }

    private static final EventBus INSTANCE = new EventBus();

    private final Map<String, List<Object[]>> subscribers = new HashMap<String, List<Object[]>>();
    private final Map<String, Event> sticky = new HashMap<String, Event>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public void register(Object subscriber, String key, int priority, ThreadMode mode) {
        Event event;
        synchronized (this) {
            List<Object[]> list = subscribers.get(key);
            if (list == null) {
                list = new ArrayList<Object[]>();
                subscribers.put(key, list);
            }
            list.add(new Object[]{subscriber, mode});
            event = sticky.get(key);
        }
        if (event != null) {
            deliver(subscriber, mode, event);
        }
    }

    /** register: a sticky event of the key reaches the subscriber at once. */
    public void registerSticky(Object subscriber, String key, int priority, ThreadMode mode) {
        register(subscriber, key, priority, mode);
    }

    public synchronized void unregister(Object subscriber, String key) {
        List<Object[]> list = subscribers.get(key);
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i)[0] == subscriber) {
                    list.remove(i);
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (String key : new ArrayList<String>(subscribers.keySet())) {
            unregister(subscriber, key);
        }
    }

    public void post(Event event) {
        List<Object[]> list;
        synchronized (this) {
            List<Object[]> l = subscribers.get(event.eventKey);
            list = l == null ? new ArrayList<Object[]>() : new ArrayList<Object[]>(l);
        }
        for (Object[] s : list) {
            deliver(s[0], (ThreadMode) s[1], event);
        }
    }

    public void postStickyEvent(String key, Object obj) {
        Event event = new Event(key, obj);
        synchronized (this) {
            sticky.put(key, event);
        }
        post(event);
    }

    public synchronized void removeStickyEvent(String key) {
        sticky.remove(key);
    }

    private static void deliver(final Object subscriber, ThreadMode mode, final Event event) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = subscriber.getClass().getMethod("onModuleEvent", Event.class);
                    m.invoke(subscriber, event);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        if (mode == ThreadMode.MainThread && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(call);
        } else {
            call.run();
        }
    }
}
