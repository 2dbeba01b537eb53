/*
 * Preload record that adds MApi monitoring to the base landing report. GET and POST providers, in
 * both plain and NA forms, create it through createRecord.
 */
package com.baidu.cyvoto.actionprovider.http;

import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.prehttp.PreHttpBaseAction;
import com.baidu.bainuolib.util.MApiMonitorReporter;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;

public class HttpLoggingRequest extends PreHttpBaseAction.PreHttpRecord {
    public HttpLoggingRequest(String bduss, String path) {
        super(bduss, path);
    }

    @Override
    protected void reportLanded(HostContext context, MApiRequest request, MApiResponse response, boolean isPrefetch) {
        // The base report runs first in every case. The monitor call below is skipped when the
        // context, the request or the response is null.
        super.reportLanded(context, request, response, isPrefetch);

        if (context == null || request == null || response == null) {
            return;
        }

        // The isPrefetch flag is passed through, so the monitor can tell preloaded responses from
        // live ones.
        MApiMonitorReporter.reportMApiWithContext(context, request, response, isPrefetch);
    }
}
