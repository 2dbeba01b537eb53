package com.baidu.ultranet.analysis;

/**
 * A watcher of one side of the network (type, signal, speed) that runs between start and stop.
 */
public interface Analyst {

    void start();

    void stop();
}
