/* Stand-in for the React Native engine (com.facebook.react, a release that Maven Central does not serve): it runs no JS, hosts the root view and hands native module calls on. */
package com.facebook.react.views.scroll;

import android.widget.ScrollView;

import com.facebook.react.bridge.ReactContext;

/** The engine's native scroll view, made in a React context. */
public class ReactScrollView extends ScrollView {
    public ReactScrollView(ReactContext context) {
        super(context);
    }
}
