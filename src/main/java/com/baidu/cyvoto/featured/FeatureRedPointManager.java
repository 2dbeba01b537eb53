package com.baidu.cyvoto.featured;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.FeatureSchemaBean;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

/**
 * The featured tab's link (its schema): fetched from the shop server for the current city and kept
 * in BNPreference, where FeaturedFragment reads it; without one the tab opens its built-in page.
 * The home tabs fetch it on start and on every resume; cancelPolling drops a fetch under way.
 */
public class FeatureRedPointManager implements MApiRequestHandler {

    public interface RedPointListener {
        void onFetchFinished();

        void onUnreadUpdated(int newCount);
    }

    private RedPointListener listener;
    private MApiRequest request;

    public void setListener(RedPointListener listener) {
        this.listener = listener;
    }

    public void fetchFeatureSchema() {
        cancelPolling();
        String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/home/featureschema";
        request = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, FeatureSchemaBean.class,
                "cityid", CityPreferences.getInstance(BNApplication.getInstance()).getCityIdOrDefault());
        BNApplication.getInstance().mapiService().exec(request, this);
    }

    public void cancelPolling() {
        if (request != null) {
            BNApplication.getInstance().mapiService().abort(request, this, true);
            request = null;
        }
    }

    @Override
    public void onRequestStart(MApiRequest req) {
    }

    @Override
    public void onRequestProgress(MApiRequest req, int bytesWritten, int totalSize) {
    }

    @Override
    public void onRequestFinish(MApiRequest req, MApiResponse response) {
        if (req != request) {
            return;
        }
        request = null;
        Object result = response == null ? null : response.result();
        if (result instanceof FeatureSchemaBean && ((FeatureSchemaBean) result).data != null
                && !ValueUtil.isEmpty(((FeatureSchemaBean) result).data.choicestUrl)) {
            BNApplication.getPreference().setFeatureSchema(((FeatureSchemaBean) result).data.choicestUrl);
        }
        if (listener != null) {
            listener.onFetchFinished();
        }
    }

    @Override
    public void onRequestFailed(MApiRequest req, MApiResponse response) {
        if (req == request) {
            request = null;
            if (listener != null) {
                listener.onFetchFinished();
            }
        }
    }
}
