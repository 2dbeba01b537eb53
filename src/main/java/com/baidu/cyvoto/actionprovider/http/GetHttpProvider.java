/*
 * GET action provider built on the shared GET preloader. Each record it creates is an
 * HttpLoggingRequest, so landed responses also go to the MApi monitor. abortRequests hands the
 * context to dispatch for both the inherited delegate and the httpProvider field.
 */
package com.baidu.cyvoto.actionprovider.http;

import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.lifecycle.MApiProvider;
import com.baidu.cyvoto.component.provider.prehttp.HttpGetPreloader;
import com.baidu.cyvoto.component.provider.prehttp.PreHttpBaseAction;

public class GetHttpProvider extends HttpGetPreloader {
    protected MApiProvider httpProvider;

    @Override
    protected PreHttpBaseAction.PreHttpRecord createRecord(String bduss, String path) {
        return new HttpLoggingRequest(bduss, path);
    }

    @Override
    public void abortRequests(final HostContext context) {
        dispatch(context, super.getDelegate());
        dispatch(context, httpProvider);
    }
}
