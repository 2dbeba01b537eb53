/*
 * Kinds of load passed to MVPBaseView.onStartLoad and its onLoad hook.
 */
package com.baidu.cyvoto.nativehome.internal;

public enum MVPLoaderType {
    CREATE,
    REFRESH,
    PASSIVE_REFRESH,
    LOADMORE,

}
