/*
 * Base for a page component hosted by a HybridContext. The host forwards Fragment and Activity
 * lifecycle calls here, and resume, pause, start, stop and destroy are passed on to the registered
 * LifeCycleListeners. The listener list is shared state guarded by a read-write lock:
 * notifications run under the read lock and changes run under the write lock. Back navigation asks
 * the listeners first, then calls onBack and the context's back, either at once or after a delay.
 * The view, fragment, arguments, activity and statistics recorder are all read through the
 * context.
 */
package com.baidu.cyvoto.component.context;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.baidu.cyvoto.component.context.view.HybridContainerView;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public abstract class ComponentDelegate implements ViewProvider, HybridContainerView.ContainerEventHandler {

    /**
     * Required and checked non-null in the constructor; every view, fragment, activity and
     * navigation lookup here goes through it.
     */
    private HybridContext runtimeContext;
    /**
     * Construction time on the elapsedRealtime clock, used as the start time when the launching
     * intent carries no positive stamp.
     */
    private long createTime;
    /**
     * End-to-end start timestamp chosen in onAttach and exposed to subclasses through
     * getE2EStartTS.
     */
    private long e2eStartTime;
    private ActivityResultListener onActivityResultListener;

    /**
     * Each listener appears at most once because registration skips duplicates; the list is
     * emptied by onDestroy.
     */
    protected List<LifeCycleListener> lifeCycleListeners = new ArrayList<LifeCycleListener>();
    /**
     * Listeners must not register or remove listeners from inside a callback. The read lock is
     * held while iterating, and ReentrantReadWriteLock never lets a thread that holds the read
     * lock acquire the write lock.
     */
    private ReadWriteLock lifecycleLock = new ReentrantReadWriteLock();
    protected Lock lifecycleReadLock = lifecycleLock.readLock();
    protected Lock lifecycleWriteLock = lifecycleLock.writeLock();


    public ComponentDelegate(HybridContext context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        runtimeContext = context;
        createTime = SystemClock.elapsedRealtime();
    }

    public final HybridContext getRuntimeContext() {
        return runtimeContext;
    }

    public void onAttach(Activity activity) {
        long st = 0;
        if (activity.getIntent() != null) {
            st = activity.getIntent().getLongExtra("_startTime", -1);
        }
        // The "_startTime" extra is stamped by TitleBarFragment.startActivity on the same clock.
        // Example: an extra of 5000 gives 5000. A missing extra gives -1, and a missing intent
        // gives 0; in both cases a positive createTime such as 7200 is used instead.
        e2eStartTime = st > 0 || createTime <= 0 ? st : createTime;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    /**
     * override it if subclass support it
     */
    public void onResume() {
        lifecycleReadLock.lock();
        try {
            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onResume();
            }
        } finally {
            lifecycleReadLock.unlock();
        }
    }

    /**
     * override it if subclass support it
     */
    public void onPause() {
        lifecycleReadLock.lock();
        try {
            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onPause();
            }
        } finally {
            lifecycleReadLock.unlock();
        }
    }

    public void onStart() {
        lifecycleReadLock.lock();
        try {
            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onStart();
            }
        } finally {
            lifecycleReadLock.unlock();
        }
    }

    public void onStop() {
        lifecycleReadLock.lock();
        try {
            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onStop();
            }
        } finally {
            lifecycleReadLock.unlock();
        }

    }

    public void onDetach() {
    }

    public void onDestroyView() {

    }

    public void onDestroy() {
        lifecycleReadLock.lock();
        try {
            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onDestroy();
            }
        } finally {
            lifecycleReadLock.unlock();
        }
        // The read lock is released before the write lock is taken, because upgrading a held read
        // lock would block forever.
        lifecycleWriteLock.lock();
        try {
            lifeCycleListeners.clear();
        } finally {
            lifecycleWriteLock.unlock();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (onActivityResultListener != null) {
            onActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * override it if subclass support it
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * override it if subclass support it
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public boolean onBackPressed() {
        // Returns true even when a listener consumed the event and back() returned false.
        back(true, true);
        return true;
    }

    @Override
    public void onHybridActionAsyncCall(String action, JSONObject params, Action.ResultCallback callback) {

    }

    public ActionResult onHybridActionCall(String action, JSONObject params) {
        return null;
    }

    @Override
    public boolean back(boolean checkListeners, boolean useAnimation) {

        if (checkListeners) {
            lifecycleReadLock.lock();
            try {
                // 任一监听者处理了返回事件，则不再继续返回
                for (LifeCycleListener listener : lifeCycleListeners) {
                    if (listener.onBack()) {
                        // The finally block still runs on this early return, so the read lock is
                        // released.
                        return false;
                    }
                }
            } finally {
                lifecycleReadLock.unlock();
            }
        }

        if (useAnimation) {
            // Handler() binds to the calling thread's Looper, so this path needs a thread that has
            // one. onBack and the context's back run 400 ms later, after back has already returned
            // true.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBack();
                    runtimeContext.back();
                }
            }, 400);

        } else {
            onBack();
            runtimeContext.back();
        }
        return true;
    }

    public void onBack() {
    }

    @Override
    public final void setOnActivityResultListener(ActivityResultListener listener) {
        onActivityResultListener = listener;
    }

    @Override
    public final void registerLifeCycleListener(LifeCycleListener listener) {
        lifecycleWriteLock.lock();
        try {
            // contains compares with equals, so a listener that is registered twice, or two equal
            // listeners, are stored once.
            if (!lifeCycleListeners.contains(listener)) {
                lifeCycleListeners.add(listener);
            }
        } finally {
            lifecycleWriteLock.unlock();
        }
    }

    @Override
    public final void removeLifeCycleListener(LifeCycleListener listener) {
        lifecycleWriteLock.lock();
        try {
            lifeCycleListeners.remove(listener);
        } finally {
            lifecycleWriteLock.unlock();
        }
    }

    @Override
    public View getContentView() {
        return runtimeContext.getView();
    }

    public final Fragment getFragment() {
        return runtimeContext.getFragment();
    }

    public final Bundle getArguments() {
        // Null when the context has no fragment.
        return runtimeContext.getFragment() == null ? null : runtimeContext.getFragment().getArguments();
    }

    public final FragmentActivity getActivity() {
        return runtimeContext.getActivity();
    }

    @Override
    public PageStatistics getJournalRecorder() {
        return runtimeContext.getJournalRecorder();
    }

    protected long getE2EStartTS() {
        return e2eStartTime;
    }
}
