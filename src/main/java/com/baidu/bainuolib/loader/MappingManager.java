package com.baidu.bainuolib.loader;

import android.content.Context;

import com.baidu.bainuolib.loader.route.RouteTable;

/**
 * Holds the app's route table, read once from {@link #read()}; the app's subclass supplies it.
 */
public class MappingManager {
    protected final Context context;
    private RouteTable mappingSpec;

    public MappingManager(Context context) {
        this.context = context;
    }

    public synchronized RouteTable mappingSpec() {
        if (mappingSpec == null) {
            mappingSpec = read();
        }
        return mappingSpec;
    }

    /** The route table; null means no routes. */
    protected RouteTable read() {
        return null;
    }
}
