package com.facebook.alvatix;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.ref.WeakReference;

public class ReactActivityContext extends ReactApplicationContext {

    /**
     * Instantiates a new ReactActivityContext.
     *
     * @param context activity whose application context backs this context; the activity itself is held weakly
     */
    public ReactActivityContext(Activity context) {
        // The base context gets the application context, so this context never keeps the activity
        // alive. The activity itself is held weakly.
        super(context.getApplicationContext());
        mCurrentActivity = new WeakReference(context);
    }

    private WeakReference mCurrentActivity;

    @Override
    public boolean hasCurrentActivity() {
        // Returns false once the activity has been collected.
        return mCurrentActivity != null && mCurrentActivity.get() != null;
    }

    @Override
    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : (Activity) mCurrentActivity.get();
    }
}
