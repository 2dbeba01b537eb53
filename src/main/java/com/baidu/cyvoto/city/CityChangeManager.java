/*
 * Keeps one process-wide set of city-change listeners and passes each city change to all of them.
 * When multi-process mode is on, the constructor registers a data hooker with the data bridge. In
 * the main process each change is then serialized and fired as a property change under the
 * hooker's tag. An incoming value reaches setValue, which deserializes the city and runs the same
 * local notification. getValue serializes currentCity for the bridge.
 */
package com.baidu.cyvoto.city;

import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.cyvoto.component.servicebridge.data.AsyncDataHooker;
import com.baidu.cyvoto.component.servicebridge.data.DataBridge;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;

import java.util.HashSet;

/**
 * @desc 城市监听器管理类
 */
public class CityChangeManager {

    /**
     * Lazily created in getInstance with double-checked locking on lock.
     */
    private static CityChangeManager instance = null;

    private static Object lock = new Object();

    private City currentCity = null;

    private HashSet<CityChangeListener> listeners;

    private AsyncDataHooker asyncDataHooker = new AsyncDataHooker() {
        @Override
        public String getTag() {
            return "CityChangeManager";
        }

        @Override
        public void setProperty(String key, byte[] value) {
            // Ignored
        }

        @Override
        public byte[] getValue() {
            return ObjectParser.toBytes(currentCity);
        }

        @Override
        public void setValue(byte[] value) {
            City city = (City) ObjectParser.fromBytes(value);
            notifyCityChanged(city);
        }
    };

    /**
     * Registration with the data bridge happens once, since the constructor runs only for the
     * single instance.
     */
    private CityChangeManager() {
        listeners = new HashSet<>();
        if (ServiceBridge.getInstance().isMultiProcessEnabled()) {
            DataBridge.getInstance().registerDataHooker(asyncDataHooker);
        }
    }

    public static CityChangeManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CityChangeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Listeners are called in HashSet order, which is unspecified. The broadcast runs only in the
     * main process, so a process that receives the change through setValue and calls back into
     * this method does not send it on again.
     */
    public void notifyCityChanged(City city) {
        for (CityChangeListener listener : listeners) {
            if (listener != null) {
                listener.onCityChanged(city);
            }
        }
        if (ServiceBridge.getInstance().isMultiProcessEnabled()
                && ServiceBridge.getInstance().isMainProcess()) {
            DataBridge.getInstance().firePropertyChange(asyncDataHooker.getTag(),
                    ObjectParser.toBytes(city));
        }
    }

    public void addListener(CityChangeListener listener) {
        // Null and already-registered listeners are ignored.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(CityChangeListener listener) {
        listeners.remove(listener);
    }

    public interface CityChangeListener {

        public void onCityChanged(City city);

    }

}
