/*
 * Describes the Cronet engine: it is usable only while an UltraNetInternal instance exists and
 * reports its service alive, it does not support WebSocket, and it creates a CronetEngineExecutor
 * for each executor it is asked for.
 */
package com.baidu.ultranet.engine.cronet;

import com.baidu.ultranet.context.UltraNetInternal;
import com.baidu.ultranet.engine.Engine;
import com.baidu.ultranet.engine.EngineExecutor;
import com.baidu.ultranet.engine.EngineType;

public class CronetEngine implements Engine {

    @Override
    public boolean isAvailable() {
        UltraNetInternal ultraNet = UltraNetInternal.getInstance();
        return ultraNet != null
                && ultraNet.isServiceAlive()
                && isInstalled();
    }

    @Override
    public boolean isInstalled() {
        return true;
    }

    @Override
    public EngineType type() {
        return EngineType.CRONET;
    }

    @Override
    public EngineExecutor newExecutor() {
        return new CronetEngineExecutor();
    }

    @Override
    public boolean isWebSocketSupport() {
        return false;
    }

    public String toString() {
        return type().toString();
    }
}
