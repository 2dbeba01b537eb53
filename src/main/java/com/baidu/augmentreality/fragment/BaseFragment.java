package com.baidu.augmentreality.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.baidu.augmentreality.ARCallbackClient;

/**
 * The AR pages' fragment base: its activity, arguments and context as the AR layers read them, the
 * back press that the activity hands on, and the host's callback client (none unless a subclass
 * makes one).
 */
public abstract class BaseFragment extends Fragment {

    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    public Bundle getFragmentArguments() {
        return getArguments();
    }

    public Context getARContext() {
        return getActivity();
    }

    /** Whether the fragment took the back press. */
    public boolean onFragmentBackPressed() {
        return false;
    }

    protected ARCallbackClient createARCallbackClient() {
        return null;
    }
}
