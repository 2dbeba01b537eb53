/* Stand-in for Baidu's map SDK (com.baidu.mapapi v3+, not served): a plain map that keeps its state and draws no tiles. */
package com.baidu.mapapi.map;

/** A change of the map's status, applied to the status it finds. */
public final class MapStatusUpdate {
    interface Change {
        MapStatus apply(MapStatus from, int width, int height);
    }

    final Change change;

    MapStatusUpdate(Change change) {
        this.change = change;
    }
}
