/*
 * Hands out engines one at a time for a single request, in the order EngineManager lists them. It
 * skips engines that are null, postponed by the shared EngineDatabase, or unavailable. Callers
 * report each attempt through engineFailed or engineSucceed, which update that database so later
 * selectors skip repeatedly failing engines.
 */
package com.baidu.ultranet.engine;

import com.baidu.ultranet.Log;
import com.baidu.ultranet.context.UltraNetInternal;
import com.baidu.ultranet.engine.okhttp.OkHttpEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EngineSelector {
    private List engineList = Collections.emptyList();
    private int index = 0;
    private EngineDatabase database;

    public EngineSelector() {
        // Without an UltraNetInternal instance the selector falls back to a lone OkHttp engine and
        // a database of its own, whose counts no other selector sees.
        UltraNetInternal ultraNetInternal = UltraNetInternal.getInstance();
        if (ultraNetInternal == null) {
            engineList = new ArrayList(1);
            engineList.add(new OkHttpEngine());
            database = new EngineDatabase();
        } else {
            EngineManager manager = ultraNetInternal.engineManager();
            List transports = manager.engines();
            if (transports != null && !transports.isEmpty()) {
                engineList = new ArrayList(transports.size());
                engineList.addAll(transports);
            }
            database = manager.database();
        }
    }

    /**
     * Advances index past every engine it rejects and recurses until one qualifies or the list
     * runs out, which yields null; e.g. with [CRONET, OKHTTP] and CRONET postponed, one call
     * returns OKHTTP and leaves index at 2.
     */
    public Engine next() {
        if (index <= -1 || index >= engineList.size()) {
            return null;
        }

        Engine engine = (Engine) engineList.get(index++);
        if (engine == null
                || database.shouldPostpone(engine)
                || !engine.isAvailable()) {
            return next();
        }

        return engine;
    }

    /**
     * Can be true while next returns null, since it ignores whether the remaining engines would be
     * skipped.
     */
    public boolean hasNext() {
        return index < engineList.size();
    }

    public void engineFailed(Engine engine) {
        database.failed(engine);
        if (Log.isLoggable(5)) {
            Log.w("ultranet_engine", database.toString());
        }
    }

    public void engineSucceed(Engine engine) {
        database.succeed(engine);
        if (Log.isLoggable(2)) {
            Log.v("ultranet_engine", database.toString());
        }
    }
}
