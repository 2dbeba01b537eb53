/*
 * Adds monitoring and a host-specific HTTPS upgrade to the GET provider. Both request outcomes are
 * passed to the base class first and then reported to MApiMonitorReporter, flagged true for a
 * finish and false for a failure.
 */
package com.baidu.cyvoto.actionprovider.network;

import com.baidu.cyvoto.actionprovider.proxy.GetProvider;
import com.baidu.bainuo.common.request.https.HttpsUsageController;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.bainuolib.util.MApiMonitorReporter;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;

public class HttpsRewriteAction extends GetProvider {

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        super.onRequestFinish(request, response);
        MApiMonitorReporter.reportMApi(request, response, this, true);
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse error) {
        super.onRequestFailed(request, error);
        MApiMonitorReporter.reportMApi(request, error, this, false);
    }

    @Override
    public String rewriteToHttps(Component component, String url) {
        // Only when HTTPS is enabled and the URL starts with the exact http prefix is the first
        // "http" replaced, which just inserts an s; other URLs use the base rewrite.
        String httpsUrl = HttpsUsageController.shouldUseHttps()
                && url.startsWith("http://app.groupbuy.example")
                ? url.replaceFirst("http", "https") : super.rewriteToHttps(component, url);
        return httpsUrl;
    }

}
