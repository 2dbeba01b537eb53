/*
 * Hosts hybrid component pages in a frame layout and serves the HostContext calls they make,
 * passing most of them to a ContainerEventHandler supplied with the owning fragment. Until attach
 * provides that handler, calls that need it are wrapped as runnables and queued. Attach then
 * replays them in arrival order under the same lock, and detach makes later calls queue again.
 * Activity lookups go through weak references to the fragment and activity, and fall back to the
 * view's own context while detached. The view also builds a bottom-docked text input box, watches
 * the window content's layout to remove it when the keyboard closes, and turns pull-to-refresh off
 * and on around it by sending an enablePullToRefresh action back through its own async-call path.
 */
package com.baidu.cyvoto.component.context.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.ActivityResultListener;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.LifeCycleListener;
import com.baidu.cyvoto.component.context.PageStatistics;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ui.InputBoxHost;
import com.baidu.cyvoto.component.utils.LifecycleUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONObject;

public abstract class HybridContainerView extends FrameLayout implements View.OnLayoutChangeListener, HostContext {
    /**
     * Held weakly so the view does not keep a finished fragment or activity reachable; every
     * reader must handle a cleared reference that yields null.
     */
    private WeakReference<Fragment> fragmentRef;
    private WeakReference<Activity> activityRef;
    /**
     * Guards attached and pendingTasks together, so a task cannot be queued after attach has
     * drained the queue.
     */
    private Object lock = new Object();
    /**
     * Volatile so that the unlocked fast-path checks in the forwarding methods see the latest
     * value written under the lock.
     */
    private volatile Boolean attached = false;
    // calls made before attach are queued and replayed once attached
    private Queue<Runnable> pendingTasks = new LinkedList<>();
    private DialogHelper dialogView;
    /**
     * Set only by attach and never cleared, so it is null only before the first attach; this is
     * why getTitleView and getContentView throw and the protected callbacks null-check it.
     */
    private ContainerEventHandler containerEventHandler;
    private PageStatistics mRuntimeJournalRecorder;
    private View inputView;
    /**
     * Last pullDown value the page itself requested through enablePullToRefresh; sendPullToRefresh
     * does nothing unless it is true.
     */
    private boolean pullToRefreshEnabled;

    public HybridContainerView(Context context) {
        super(context);
    }

    public HybridContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HybridContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Callbacks the owner supplies at attach; each HostContext call that needs the page's host is
     * forwarded to one of these.
     */
    public interface ContainerEventHandler {
        boolean back(boolean journalRecord, boolean compulsory);

        void onLoadCompDone(final Component comp, final CompPage compPage);

        void onFullscreenVideoChange(boolean isFullscreen);

        ActionBar2 getTitleView();

        View getContentView();

        void setOnActivityResultListener(ActivityResultListener activityResultListener);

        PageStatistics getJournalRecorder();

        void registerLifeCycleListener(LifeCycleListener lifeCycleListener);

        void removeLifeCycleListener(LifeCycleListener lifeCycleListener);

        void onHybridActionAsyncCall(String ns, JSONObject jsonObject, Action.ResultCallback callback);
    }

    /**
     * Both arguments are required. The activity is captured only if the fragment already has one;
     * otherwise getAttachActivity asks the fragment for its activity on each call.
     */
    public void attach(Fragment fragment, ContainerEventHandler handler) {
        if (handler == null || fragment == null) {
            throw new IllegalArgumentException();
        }
        fragmentRef = new WeakReference<>(fragment);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            this.activityRef = new WeakReference<>(activity);
        }
        // Stored before the lock is taken, so replayed tasks find the handler already set.
        this.containerEventHandler = handler;
        synchronized (lock) {
            attached = true;
            Runnable runnable;
            // Tasks are polled in the order they were queued. Each one re-enters its original
            // method, which now takes the direct branch because attached is already true; the lock
            // is reentrant, so the nested queueUntilAttached calls do not block.
            while ((runnable = pendingTasks.poll()) != null) {
                runnable.run();
            }
        }
    }

    /**
     * Only clears the flag. The handler and weak references stay, and later handler-bound calls
     * are queued again until the next attach.
     */
    public void detach() {
        synchronized (lock) {
            attached = false;
        }
    }

    /**
     * Queues the task while not attached. Returns false, queuing nothing, once attached, so the
     * caller takes its direct branch.
     */
    private boolean queueUntilAttached(Runnable task) {
        synchronized (lock) {
            if (attached) {
                return false;
            }
            pendingTasks.offer(task);
            return true;
        }
    }

    public boolean isAttached() {
        return attached;
    }

    @Override
    public void replaceOnActivityResultListener(final ActivityResultListener listener) {
        // The unlocked check skips locking on the common attached path; if attach happens between
        // the two checks, queueUntilAttached returns false and the call goes straight to the
        // handler. Example: called before attach, the runnable is queued and this returns; after
        // attach(f, h) the runnable calls this method again and reaches h.
        if (!attached && queueUntilAttached(new Runnable() {
            @Override
            public void run() {
                replaceOnActivityResultListener(listener);
            }
        })) {
            return;
        }
        containerEventHandler.setOnActivityResultListener(listener);
    }

    @Override
    public void registerLifeCycleListener(final LifeCycleListener lifeCycleListener) {
        if (!attached && queueUntilAttached(new Runnable() {
            @Override
            public void run() {
                registerLifeCycleListener(lifeCycleListener);
            }
        })) {
            return;
        }
        containerEventHandler.registerLifeCycleListener(lifeCycleListener);
    }

    @Override
    public void removeLifeCycleListener(final LifeCycleListener lifeCycleListener) {
        if (!attached && queueUntilAttached(new Runnable() {
            @Override
            public void run() {
                removeLifeCycleListener(lifeCycleListener);
            }
        })) {
            return;
        }
        containerEventHandler.removeLifeCycleListener(lifeCycleListener);
    }

    @Override
    public void back(final boolean journalRecord, final boolean compulsory) {
        if (!attached && queueUntilAttached(new Runnable() {
            @Override
            public void run() {
                back(journalRecord, compulsory);
            }
        })) {
            return;
        }
        containerEventHandler.back(journalRecord, compulsory);
    }

    @Override
    public Activity getActivityContext() {
        // While attached the activity comes from the weak references; otherwise the view's context
        // is returned only when it is itself an Activity, else null.
        if (attached) {
            return getAttachActivity();
        } else {
            if (Activity.class.isInstance(getContext())) {
                return (Activity) getContext();
            } else {
                return null;
            }

        }
    }

    @Override
    public boolean checkLifecycle() {
        if (attached) {
            // The fragment's liveness is preferred while the fragment is still reachable;
            // otherwise the activity's liveness is used.
            return getAttachFragment() != null ? LifecycleUtils.isFragmentAlive(getAttachFragment())
                : LifecycleUtils.isActivityAlive(getAttachActivity());
        } else {
            if (Activity.class.isInstance(getContext())) {
                return LifecycleUtils.isActivityAlive((Activity) getContext());
            } else {
                // Detached with a non-Activity context there is nothing to check, so the host is
                // treated as alive.
                return true;
            }
        }
    }

    @Override
    public DialogHelper getDialogView() {
        // Returns null when the host is not alive. Otherwise the helper is created once, with
        // whatever getActivityContext returns at that moment, and then reused.
        if (!this.checkLifecycle()) {
            return null;
        } else {
            if (dialogView == null) {
                dialogView = new DialogHelper(this.getActivityContext());
            }
            return dialogView;
        }
    }

    @Override
    public void startActivity(final Intent intent) {
        // Exceptions thrown while starting the activity are printed and swallowed, so the caller
        // never sees a failure.
        try {
            if (!attached && queueUntilAttached(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                }
            })) {
                return;
            }
            // The fragment is used when alive; otherwise the activity is used, and if neither is
            // alive the intent is dropped without notice.
            Fragment fragment = getAttachFragment();
            if (LifecycleUtils.isFragmentAlive(fragment)) {
                fragment.startActivity(intent);
            } else {
                Activity activity = getAttachActivity();
                if (LifecycleUtils.isActivityAlive(activity)) {
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        if (!attached && queueUntilAttached(new Runnable() {
            @Override
            public void run() {
                startActivityForResult(intent, requestCode);
            }
        })) {
            return;
        }
        // Unlike startActivity, the request is made through the fragment's activity rather than
        // the fragment, so the result goes to the activity's onActivityResult, and exceptions are
        // not caught here.
        Fragment fragment = getAttachFragment();
        if (LifecycleUtils.isFragmentAlive(fragment)) {
            fragment.getActivity().startActivityForResult(intent, requestCode);
        } else {
            Activity activity = getAttachActivity();
            if (LifecycleUtils.isActivityAlive(activity)) {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }

    @Override
    public void onHybridActionAsyncCall(final String ns, final JSONObject jsonObject, final Action.ResultCallback callback) {
        if (!attached && queueUntilAttached(new Runnable() {
            @Override
            public void run() {
                onHybridActionAsyncCall(ns, jsonObject, callback);
            }
        })) {
            return;
        }
        // Records the page's own pull-to-refresh choice so the input box can restore it. Calls
        // flagged __comp_input come from sendPullToRefresh and are skipped, so the temporary
        // toggling does not overwrite the stored value. Example: the page sends pullDown true, so
        // the field becomes true; opening a mode 1 box then sends pullDown false with the flag,
        // and the field stays true.
        if ("enablePullToRefresh".equals(ns) && jsonObject != null && !jsonObject.optBoolean("__comp_input", false)) {
            pullToRefreshEnabled = jsonObject.optBoolean("pullDown");
        }
        containerEventHandler.onHybridActionAsyncCall(ns, jsonObject, callback);
    }

    @Override
    public ActionBar2 getTitleView() {
        // These must return a value now and cannot be queued, so they fail at once if no handler
        // has ever been attached.
        if (containerEventHandler == null) {
            throw new IllegalStateException("attach ContainerEventHandler first!");
        }
        return containerEventHandler.getTitleView();
    }

    @Override
    public View getContentView() {
        if (containerEventHandler == null) {
            throw new IllegalStateException("attach ContainerEventHandler first!");
        }
        return containerEventHandler.getContentView();
    }

    /**
     * The captured activity is tried first; if it was never captured or has been collected, the
     * reachable fragment's current activity is used, and that can itself be null.
     */
    protected Activity getAttachActivity() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                return activity;
            }
        }

        if (fragmentRef != null) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null) {
                return fragment.getActivity();
            }
        }

        return null;
    }

    protected Fragment getAttachFragment() {
        if (fragmentRef != null) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null) {
                return fragment;
            }
        }
        return null;
    }

    public PageStatistics getJournalRecorder() {
        // Asks the handler once. If the handler returns null or is absent, a new PageStatistics is
        // created and cached, so attaching a handler later no longer changes the recorder
        // returned.
        if (mRuntimeJournalRecorder == null && containerEventHandler != null) {
            mRuntimeJournalRecorder = containerEventHandler.getJournalRecorder();
        }

        if (mRuntimeJournalRecorder == null) {
            mRuntimeJournalRecorder = new PageStatistics();
        }

        return mRuntimeJournalRecorder;
    }

    public ContainerEventHandler getContainerEventHandler() {
        return containerEventHandler;
    }

    @Override
    public void showInputBox(final int mode, final String hint, final String value, final InputBoxHost.InputListener listener) {
        // Read once up front so the window setup and the delayed keyboard request both use the
        // same activity, which can be null.
        final Activity activity = getActivityContext();
        // Only one input box is shown at a time; an earlier one is taken off the view before a new
        // one is inflated.
        if (inputView != null) {
            removeView(inputView);
        }
        // The layout is resolved by name at run time; an id that is not positive skips inflation
        // and the window setup.
        int layoutId = EnvInfo.getResourceId("component_input", "layout");
        if (layoutId > 0) {
            inputView = LayoutInflater.from(getContext()).inflate(layoutId, null, false);
            if (inputView != null) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM;
                // Mode 0 inserts the box at index 0, so it is drawn beneath the other children;
                // any other mode adds it on top.
                if (mode == 0) {
                    addView(inputView, 0, layoutParams);
                } else {
                    addView(inputView, layoutParams);
                }

                if (activity != null) {
                    Window window = activity.getWindow();
                    View content = window.getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
                    // Adjust-resize shrinks the content view when the keyboard shows and grows it
                    // back when the keyboard hides; onLayoutChange relies on that growth to spot
                    // the keyboard closing.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    if (content != null) {
                        content.addOnLayoutChangeListener(this);
                    }
                }
            }
        }

        if (inputView != null) {
            final EditText inputText = (EditText) inputView.findViewById(EnvInfo.getResourceId("comp_input", "id"));
            // Without the text field the box stays in place, but no listeners or keyboard request
            // are set up.
            if (inputText == null) {
                return;
            }
            final TextView sendView = (TextView) inputView.findViewById(EnvInfo.getResourceId("comp_send", "id")),
                remainView = (TextView) inputView.findViewById(EnvInfo.getResourceId("comp_remain", "id"));
            // The listeners and the delayed task hold only weak references, so they do not keep
            // the activity or the views alive after the box is removed.
            final WeakReference<Activity> activityRefLocal = new WeakReference<>(activity);
            final WeakReference<EditText> inputRef = new WeakReference<>(inputText);
            final WeakReference<TextView> sendRef = new WeakReference<>(sendView);
            final WeakReference<TextView> remainRef = new WeakReference<>(remainView);
            // Only mode 1 turns pull-to-refresh off while the box is shown and wires the send view
            // to submit the current text; other modes set no click listener here.
            if (mode == 1) {
                sendPullToRefresh(false);
                if (sendView != null) {
                    sendView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText inputRefGet = inputRef.get();
                            if (inputRefGet != null && listener != null) {
                                listener.onSubmit(inputRefGet.getText().toString());
                            }
                        }
                    });
                }
            }
            inputText.setText(value);
            inputText.setHint(hint);
            inputText.requestFocus();
            inputText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // input is limited to 200 characters
                    String str = s.toString();
                    int len = str.length();
                    if (str.length() > 200) {
                        s.delete(200, len);
                        len = 200;
                        str = s.toString();
                    }
                    // The listener receives the text after any truncation.
                    if (listener != null) {
                        listener.onTextChanged(str);
                    }

                    TextView send = sendRef.get();
                    if (send != null) {
                        // Example: with 200 characters, send is enabled and the remainder shows 0;
                        // an empty field disables send and shows 200.
                        send.setEnabled(len > 0);
                    }

                    TextView remain = remainRef.get();
                    if (remain != null) {
                        remain.setText(String.valueOf(200 - len));
                    }
                }
            });

            // The keyboard request is posted 300 ms later to a Handler bound to the calling
            // thread's Looper, so this method must run on a thread that has one. The request is
            // skipped if the activity or the field has been collected by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity activity = activityRefLocal.get();
                    EditText text = inputRef.get();
                    if (activity != null && text != null) {
                        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(text, InputMethodManager.SHOW_FORCED);
                    }
                }
            }, 300);
        }
    }

    // removes the input box once the soft keyboard has been hidden
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs on every layout of the window content. Example with a screen height of 2000: the
        // threshold is 400, so a bottom moving from 1200 to 1800 removes the box, while a growth
        // of 100 does not. A zero bottom on either side is ignored, and shrinking when the
        // keyboard opens never matches.
        if (inputView != null && (oldBottom != 0 && bottom != 0 && oldBottom < bottom) &&
            Math.abs(bottom - oldBottom) >= EnvInfo.screenHeight() / 5) {
                removeView(inputView);
                // Restores pull-to-refresh, but only if the page had enabled it; clearing the
                // field lets the next showInputBox start fresh.
                sendPullToRefresh(true);
                inputView = null;
            }
    }

    @Override
    public Fragment getAttachedFragment() {
        return fragmentRef != null ? fragmentRef.get() : null;
    }

    /**
     * The request goes through onHybridActionAsyncCall, so it is queued while detached and reaches
     * the handler with a null callback; the __comp_input flag keeps it from changing
     * pullToRefreshEnabled.
     */
    private void sendPullToRefresh(boolean enable) {
        if (pullToRefreshEnabled) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pullDown", enable);
                jsonObject.put("__comp_input", true);
                onHybridActionAsyncCall("enablePullToRefresh", jsonObject, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the HostContext methods, these two also null-check the handler before forwarding.
     */
    protected void onLoadCompDone(final Component comp, final CompPage compPage) {
        if (!attached && queueUntilAttached(new Runnable() {
            @Override
            public void run() {
                onLoadCompDone(comp, compPage);
            }
        })) {
            return;
        }
        if (containerEventHandler != null) {
            containerEventHandler.onLoadCompDone(comp, compPage);
        }
    }

    protected void onFullscreenVideoChange(final boolean isFullscreen) {
        if (!attached && queueUntilAttached(new Runnable() {
            @Override
            public void run() {
                onFullscreenVideoChange(isFullscreen);
            }
        })) {
            return;
        }
        if (containerEventHandler != null) {
            containerEventHandler.onFullscreenVideoChange(isFullscreen);
        }
    }
}
