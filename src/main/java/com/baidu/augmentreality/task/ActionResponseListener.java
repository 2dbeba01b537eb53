package com.baidu.augmentreality.task;

import com.baidu.net.Response;

/**
 * Action response listener.
 *
 */
public interface ActionResponseListener<T> extends Response.Listener<T> {

}
