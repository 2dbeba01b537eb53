/*
 * Hands out numbered request events and tells whether an event is still the newest of its kind, so
 * stale location results can be ignored. There is one counter per event class, starting at 0, and
 * it is incremented on each creation. An event counts as current only while its id equals its
 * counter. Every method except the constructor throws IllegalThreadStateException when called off
 * the main looper thread.
 */
package com.baidu.cyvoto.merchant.branch;

import android.os.Looper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * 请求事件的创建、取消和校验都必须在UI线程进行
 * </p>
 */
public class BranchOfficeDataEventPool implements Serializable {

    private static final long serialVersionUID = -4823323819801672277L;
    private final HashMap<Class<?>, AtomicInteger> mIdMap = new HashMap<Class<?>, AtomicInteger>();

    /**
     * 初始化
     */
    public BranchOfficeDataEventPool() {
        // Only these two classes have counters, so isLatestEvent returns false for any other event
        // class.
        mIdMap.put(UserLocationDataEvent.class, new AtomicInteger(0));
        mIdMap.put(BranchOfficeLocationDataEvent.class, new AtomicInteger(0));
    }

    /**
     * <p>该方法必须在UI线程完成</p>
     * 创建请求定位事件，标识依次递增
     */
    public UserLocationDataEvent createUserLocationEvent() {
        final Looper main = Looper.getMainLooper();
        if (main != Looper.myLooper()) {
            throw new IllegalThreadStateException("this event must be created in ui thread.");
        }

        AtomicInteger atomicInteger = mIdMap.get(UserLocationDataEvent.class);
        // The first event of each kind gets id 1. Creating a second one makes the first stale.
        return (atomicInteger == null) ? null : new UserLocationDataEvent(atomicInteger.incrementAndGet(), this);
    }

    /**
     * <p>该方法必须在UI线程完成</p>
     * 创建分公司地理位置信息事件，标识依次递增
     */
    public BranchOfficeLocationDataEvent createBranchOfficeLocationEvent() {
        final Looper main = Looper.getMainLooper();
        if (main != Looper.myLooper()) {
            throw new IllegalThreadStateException("this event must be created in ui thread.");
        }

        AtomicInteger atomicInteger = mIdMap.get(BranchOfficeLocationDataEvent.class);
        return (atomicInteger == null) ? null : new BranchOfficeLocationDataEvent(atomicInteger.incrementAndGet(), this);
    }

    /**
     * 主动取消所有的数据事件
     */
    public void cancelAll() {
        final Looper main = Looper.getMainLooper();
        if (main != Looper.myLooper()) {
            throw new IllegalThreadStateException("this event must be created in ui thread.");
        }

        // Cancelling works by bumping both counters. The events created here are thrown away, but
        // every event handed out earlier no longer matches its counter, so each fails
        // isLatestEvent.
        createUserLocationEvent();
        createBranchOfficeLocationEvent();
    }

    /**
     * <p>该方法必须在UI线程完成</p>
     * 判断用event是否是对应的最新的请求
     * @return true 是最新的数据请求；<br>false 表示该请求已经过时了.
     */
    public boolean isLatestEvent(DataEvent event) {
        final Looper main = Looper.getMainLooper();
        if (main != Looper.myLooper()) {
            throw new IllegalThreadStateException("this event must be created in ui thread.");
        }

        boolean result = false;
        if (null != event) {
            // The lookup uses the exact runtime class, so a subclass of either event type finds no
            // counter and is reported as not latest.
            final Class<? extends DataEvent> aClass = event.getClass();
            final AtomicInteger integer = mIdMap.get(aClass);
            result = (integer != null) && (event.getIdentification() == integer.get());
        }

        return result;
    }
}
