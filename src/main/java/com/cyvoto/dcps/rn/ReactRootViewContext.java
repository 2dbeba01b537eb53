package com.cyvoto.dcps.rn;

import com.facebook.react.ReactRootView;

/**
 * The root view that a native module call comes from: JS names its root tag, and the instance's
 * ContextBinder gives the view (null when no view of the instance has that tag).
 */
public class ReactRootViewContext {
    private final ReactRootView mReactRootView;

    public ReactRootViewContext(ReactRootView reactRootView) {
        mReactRootView = reactRootView;
    }

    public ReactRootView getReactRootView() {
        return mReactRootView;
    }
}
