/*
 * Application base class that runs MultiDex.install as soon as the base context is attached,
 * before Application.onCreate.
 */
package com.alvatix.multidex;

import android.app.Application;
import android.content.Context;

public class MultiDexApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
