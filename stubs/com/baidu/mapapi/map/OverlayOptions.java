/* Stand-in for Baidu's map SDK (com.baidu.mapapi v3+, not served): a plain map that keeps its state and draws no tiles. */
package com.baidu.mapapi.map;

/** What addOverlay makes an overlay from. */
public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
