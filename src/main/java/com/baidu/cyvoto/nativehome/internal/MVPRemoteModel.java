package com.baidu.cyvoto.nativehome.internal;

/**
 * 请求服务端数据的model
 */
public abstract class MVPRemoteModel<T extends MVPBaseBean> extends MVPBaseModel<T> implements MVPMarker {

}
