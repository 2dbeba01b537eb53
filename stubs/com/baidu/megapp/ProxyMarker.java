package com.baidu.megapp;

/**
 * Stand-in for the plug-in host's marker of its proxy components (the host program, megapp's
 * loader of APK plug-ins, is not here).
 */
public interface ProxyMarker {
}
