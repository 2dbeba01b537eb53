/*
 * Interface for a Binder-backed service that records which named callers have connected; its
 * abstract base keeps the distinct names in a list.
 */
package com.baidu.cyvoto.component.servicebridge;

import android.os.IBinder;
import android.os.IInterface;

import java.util.ArrayList;
import java.util.List;

public interface MajorService<T extends IBinder> extends IInterface {
    public final static String TAG = "MajorService";

    /**
     * Narrows IInterface.asBinder's return type to the IBinder subtype T.
     */
    public T asBinder();

    public void connect(String serviceName);

    public int getConnectionCount();

    public static abstract class BaseMajorService<T extends IBinder> implements
            MajorService<T> {
        private final List<String> connectionProcess = new ArrayList<String>();

        /**
         * Synchronized on the instance so that two concurrent calls with the same name cannot both
         * pass the contains check and add it twice.
         */
        @Override
        public synchronized void connect(String serviceName) {
            // Duplicates are ignored, so the count reflects distinct names; for example
            // connect("a"), connect("a"), connect("b") gives 2, and a null name counts once like
            // any other.
            if (!connectionProcess.contains(serviceName)) {
                connectionProcess.add(serviceName);
            }
        }

        /**
         * Shares the instance lock with connect, so it never reads the list during a half-finished
         * add.
         */
        @Override
        public synchronized int getConnectionCount() {
            return connectionProcess.size();
        }
    }

}
