/*
 * Builds the read-only list of engines a client may use and owns the EngineDatabase that records
 * their outcomes. The constructor turns the requested types into engine instances in sorted type
 * order. When the list is null or empty it falls back to a Cronet engine followed by an OkHttp
 * engine. EngineSelector reads engines() and database() to walk the engines in order and skip
 * failing ones.
 */
package com.baidu.ultranet.engine;

import com.baidu.ultranet.Log;
import com.baidu.ultranet.engine.cronet.CronetEngine;
import com.baidu.ultranet.engine.okhttp.OkHttpEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EngineManager {

    private final EngineDatabase engineDb = new EngineDatabase();

    private List engines;
    private Set engineTypes;

    public EngineManager(List enabledEngineTypes) {
        List enabledEngines = null;
        if (enabledEngineTypes != null && !enabledEngineTypes.isEmpty()) {
            // Sorts a copy so the caller's list is left unchanged; sorting makes the engine order
            // independent of the order the types were given in.
            enabledEngineTypes = new ArrayList(enabledEngineTypes);
            Collections.sort(enabledEngineTypes);

            enabledEngines = new ArrayList();
            Iterator<EngineType> it = enabledEngineTypes.iterator();
            while (it.hasNext()) {
                EngineType type = it.next();
                // Types other than CRONET and OKHTTP create no engine, and a repeated type creates
                // one engine per occurrence.
                if (EngineType.CRONET.equals(type)) {
                    enabledEngines.add(new CronetEngine());
                } else if (EngineType.OKHTTP.equals(type)) {
                    enabledEngines.add(new OkHttpEngine());
                }
            }

            this.engines = Collections.unmodifiableList(enabledEngines);
        } else {
            this.engines = Collections
                    .unmodifiableList(Arrays.asList(new Engine[]{new CronetEngine(), new OkHttpEngine()}));
        }

        // engineTypes holds only the types passed in: with a null or empty argument the fallback
        // engines are still built, yet isEngineEnabled returns false for every type.
        this.engineTypes = enabledEngineTypes != null ? new HashSet(enabledEngineTypes)
                : new HashSet();

        if (Log.isLoggable(3)) {
            StringBuilder sb = new StringBuilder();
            Iterator<Engine> it = this.engines.iterator();
            while (it.hasNext()) {
                sb.append(it.next()).append(' ');
            }
            Log.d("ultranet", "enabled engines: " + sb.toString());
        }
    }

    public EngineDatabase database() {
        return engineDb;
    }

    public List engines() {
        return engines;
    }

    public boolean isEngineEnabled(EngineType engineType) {
        return engineTypes.contains(engineType);
    }

}
