/*
 * Runs a caller-supplied callable in a retry loop that is governed by a fresh MethodSupervisor for
 * each invocation. Each pass calls next, then markStart, then either markSuccess and returns, or
 * recordFailure and loops again. newSupervisor wraps a TimeoutSupervisor so that whenever next
 * returns false, the failure is logged and every registered FailureListener receives the
 * supervisor's last exception on the main looper. The listener list belongs to the singleton and
 * is guarded by its own monitor.
 */
package com.baidu.cyvoto.component.servicebridge.policy;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.baidu.cyvoto.component.servicebridge.util.LooperUtils;
import com.baidu.tuan.core.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Call a remote method, retrying as long as its {@link MethodSupervisor} allows.
 *
 * When method call is failure, it will be notify all {@link RemoteMethodCaller.FailureListener}
 *
 */
public class RemoteMethodCaller {
    private static RemoteMethodCaller INSTANCE = new RemoteMethodCaller();

    /**
     * Returns true on the first call that does not throw, and false once the policy refuses
     * further attempts. Exceptions never propagate to the caller.
     */
    public static boolean invokeVoid(VoidCallable callable) {
        MethodSupervisor supervisor = RemoteMethodCaller.getInstance().newSupervisor();

        while (supervisor.next()) {
            supervisor.markStart();
            try {
                callable.call();
                supervisor.markSuccess();
                return true;
            } catch (Exception e) { // Retried while the policy allows; recordFailure ends retrying on a FatalException
                e.printStackTrace();
                supervisor.recordFailure(e);
                Log.d("RemoteMethodCall","Call MethodCallable " + e.toString());
            }
        }

        return false;
    }

    /**
     * A null result counts as a failed attempt. recordFailure(null) fails the FatalException
     * instance check, so it takes the non-fatal path and retries. Returns null when attempts run
     * out.
     */
    public static <T> T invokeNotNull(NonNullCallable<T> callable) {
        MethodSupervisor supervisor = RemoteMethodCaller.getInstance().newSupervisor();

        while (supervisor.next()) {
            supervisor.markStart();
            try {
                T t = callable.call();
                // A null result is treated as a failed attempt and retried.
                if (t == null) {
                    supervisor.recordFailure(null);
                } else {
                    supervisor.markSuccess();
                    return t;
                }
            } catch (Exception e) { // Retried while the policy allows; recordFailure ends retrying on a FatalException
                e.printStackTrace();
                supervisor.recordFailure(e);
                Log.d("RemoteMethodCall","Call MethodCallableNotNull " + e.toString());
            }
        }
        return null;
    }

    /**
     * Here null is a valid successful result. Because null is also returned once attempts run out,
     * the caller cannot tell the two cases apart by the return value.
     */
    public static <T> T invokeValue(ValueCallable<T> callable) {
        MethodSupervisor supervisor = RemoteMethodCaller.getInstance().newSupervisor();

        while (supervisor.next()) {
            supervisor.markStart();
            try {
                T t = callable.call();
                supervisor.markSuccess();
                return t;
            } catch (Exception e) { // Retried while the policy allows; recordFailure ends retrying on a FatalException
                e.printStackTrace();
                supervisor.recordFailure(e);
                Log.d("RemoteMethodCall","Call MethodCallableWithValue " + e.toString());
            }
        }
        return null;
    }

    public static RemoteMethodCaller getInstance() {
        return INSTANCE;
    }

    /**
     * Despite its name, this list holds FailureListeners. Every read or write of it synchronizes
     * on the list itself.
     */
    private final List<FailureListener> supervisors = new ArrayList<FailureListener>();

    private RemoteMethodCaller() {
    }

    /**
     * contains relies on equals, so registering the same listener twice leaves only one entry.
     */
    public void addFailureListener(FailureListener listener) {
        synchronized (supervisors) {
            if (!supervisors.contains(listener)) {
                supervisors.add(listener);
            }
        }
    }

    @NonNull
    public MethodSupervisor newSupervisor() {
        // A new instance is needed for each invocation because supervisors keep elapsed-time and
        // exception state.
        MethodSupervisor supervisor = new TimeoutSupervisor();
        return withFailureLogging(supervisor);
    }

    private MethodSupervisor withFailureLogging(final MethodSupervisor supervisor) {
        return new MethodSupervisor() {
            @Override
            public boolean next() {
                // In the invoke loops, next returning false ends the loop. After a success the
                // method has already returned, so this branch only runs once attempts are
                // exhausted.
                boolean next = supervisor.next();
                if (!next) {
                    Log.w("RemoteMethodCall", "Call Remote Failed!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ");
                    // This is null if no failure was recorded before next refused.
                    notifyFailure(getException());
                }
                return next;
            }

            @Override
            public void markStart() {
                supervisor.markStart();
            }

            @Override
            public void markSuccess() {
                supervisor.markSuccess();
            }

            @Override
            public void recordFailure(Exception e) {
                supervisor.recordFailure(e);
            }

            @Override
            public void oops() {
                supervisor.oops();
            }

            @Override
            public Exception getException() {
                return supervisor.getException();
            }
        };
    }

    private void notifyFailure( final Exception e) {
        // Listener delivery is handed to LooperUtils.runOn for the main looper, whatever thread
        // the retry loop runs on.
        LooperUtils.runOn(Looper.getMainLooper(), new Runnable() {
            @Override
            public void run() {
                // The snapshot is taken under the lock, and listeners are called outside it. This
                // way onFailure can add listeners without modifying the list being iterated, and
                // without holding the lock.
                List<FailureListener> supersvisorsCopy = new ArrayList<FailureListener>();
                synchronized (supervisors) {
                    supersvisorsCopy.addAll(supervisors);
                }
                for (FailureListener listener : supersvisorsCopy) {
                    listener.onFailure(e);
                }
            }
        });
    }

    public interface ValueCallable<T> {
        public T call() throws Exception;
    }

    public interface NonNullCallable<T> {
        public T call() throws Exception;
    }

    public interface VoidCallable {
        public void call() throws Exception;
    }

    public interface FailureListener {
        public void onFailure(Exception e);
    }
}
