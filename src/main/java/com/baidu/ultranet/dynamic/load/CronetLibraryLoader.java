package com.baidu.ultranet.dynamic.load;

import android.content.Context;

import org.chromium.net.CronetEngine$Builder$LibraryLoader;

public class CronetLibraryLoader extends CronetEngine$Builder$LibraryLoader {
    private final Context mAppCtx;

    /**
     * Constructs library loader with app context.
     *
     * @param ctx used to obtain the application context.
     */
    public CronetLibraryLoader(Context ctx) {
        mAppCtx = ctx.getApplicationContext();
    }

    @Override
    public void loadLibrary(String libName) {
        System.load("");
    }
}
