/*
 * A ContextWrapper that remembers which base context each service connection or broadcast receiver
 * was registered through. Unbinding or unregistering later goes through that same context, even if
 * replaceBase has swapped the base in between. Keys are held weakly, so entries vanish once a
 * connection or receiver is collected. installHook looks up the mBase field by reflection once and
 * caches it for replaceBase.
 */
package com.baidu.cyvoto.component.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

public class TrackingContextWrapper extends ContextWrapper {
    private static volatile boolean hookInstalled = false;
    private static volatile boolean hookAttempted = false;
    /**
     * Set by a successful installHook; when it is null, replaceBase looks the field up again
     * itself.
     */
    private static Field mBaseField;
    private final WeakHashMap<Object, Context> connectionContexts = new WeakHashMap<>();

    public TrackingContextWrapper(Context base) {
        super(base);
    }

    /**
     * Swaps the wrapped context by writing mBase reflectively; returns false and prints the trace
     * if reflection fails.
     */
    public boolean replaceBase(Context context) {
        try {
            Field mBase = mBaseField;
            if (mBase == null) {
                mBase = ContextWrapper.class.getDeclaredField("mBase");
                mBase.setAccessible(true);
            }
            mBase.set(this, context);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only the first call tries: it proves mBase is writable by pointing a throwaway wrapper at
     * itself, and every later call returns the cached outcome.
     */
    public static boolean installHook() {
        if (!hookAttempted) {
            hookAttempted = true;
            try {
                TrackingContextWrapper sHookWrapper = new TrackingContextWrapper(new ContextWrapper(null));
                mBaseField = ContextWrapper.class.getDeclaredField("mBase");
                mBaseField.setAccessible(true);
                mBaseField.set(sHookWrapper, sHookWrapper);
                hookInstalled = true;
            } catch (Exception e) {
                e.printStackTrace();
                mBaseField = null;
                hookInstalled = false;
            }
        }
        return hookInstalled;
    }

    @Override
    public boolean bindService(Intent i, ServiceConnection conn, int dflags) {
        Context bindService = getBaseContext();
        if (bindService != null) {
            // Remembers the base context current at bind time, so unbindService can use it after a
            // base swap.
            connectionContexts.put(conn, bindService);
        }

        return super.bindService(i, conn, dflags);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        // A connection bound through this wrapper is unbound through its original context; an
        // unknown one falls back to the current base.
        Context bindService = connectionContexts.get(conn);
        if (bindService != null) {
            bindService.unbindService(conn);
            connectionContexts.remove(conn);
        } else {
            super.unbindService(conn);
        }
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Context registerReceiver = getBaseContext();
        if (registerReceiver != null) {
            connectionContexts.put(receiver, registerReceiver);
        }
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission,
                                   Handler scheduler) {
        Context registerReceiver = getBaseContext();
        if (registerReceiver != null) {
            connectionContexts.put(receiver, registerReceiver);
        }
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }


    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Works the same way as unbindService, but for receivers stored by either registerReceiver
        // overload.
        Context unregisterReceiver = connectionContexts.get(receiver);
        if (unregisterReceiver != null) {
            unregisterReceiver.unregisterReceiver(receiver);
            connectionContexts.remove(receiver);
        } else {
            super.unregisterReceiver(receiver);
        }
    }
}
