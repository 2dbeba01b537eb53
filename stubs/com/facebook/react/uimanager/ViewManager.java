/* Stand-in for the React Native engine (com.facebook.react, a release that Maven Central does not serve): it runs no JS, hosts the root view and hands native module calls on. */
package com.facebook.react.uimanager;

import android.content.Context;
import android.view.View;

/** Makes the native views of one kind that JS asks for by name. */
public abstract class ViewManager<T extends View> {
    public abstract String getName();

    public abstract T createViewInstance(Context context);
}
