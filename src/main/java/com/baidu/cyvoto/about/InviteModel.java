/*
 * Fetches an invite download URL and saves it in the app preferences. InviteController sends a GET
 * and handles the response itself as the MApi request handler. When a response for the current
 * request has data, it stores data.download_url, then notifies listeners with an
 * InviteDataChangeEvent. The start, progress and failure callbacks do nothing, so a failed request
 * leaves the stored URL unchanged and sends no event.
 */
package com.baidu.cyvoto.about;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class InviteModel extends DefaultPageModel {

    private static final long serialVersionUID = 1L;


    /**
     * Status NORMAL is set at construction. No other status is set in this class.
     */
    private InviteModel(Uri uri) {
        super();
        setStatus(ModelStatus.NORMAL);
    }

    /**
     * Acts as its own request handler, so exec and abort both pass this.
     */
    static class InviteController extends DefaultPageModelCtrl<InviteModel> implements MApiRequestHandler {

        private MApiRequest request;

        InviteController(InviteModel model) {
            super(model);
        }

        InviteController(Uri uri) {
            this(new InviteModel(uri));
        }

        @Override
        public boolean needLoad() {
            return false;
        }

        @Override
        public void startLoad() {
            // Aborts any earlier request before the field is replaced, so this controller has at
            // most one request pending.
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, this, true);
            }
            String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/downloadurl";
            Map<String, String> param = new HashMap<String, String>();
            param.put("logpage", "Invite");
            // Caching is disabled for this request, and the body is parsed into InviteBean.
            request = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, InviteBean.class, param);
            BNApplication.getInstance().mapiService().exec(request, this);
        }

        @Override
        public void cancelLoad() {
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, this, true);
            }
        }

        @Override
        public void onRequestStart(MApiRequest request) {

        }

        @Override
        public void onRequestProgress(MApiRequest request, int loadedSize, int totalSize) {

        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {

            // Comparing with the field drops a callback for a request that a later startLoad has
            // already replaced.
            if (request == this.request && response != null) {
                InviteBean bean = (InviteBean)response.result();

                if (bean != null && bean.data != null) {
                    // Writes to preferences before notifying, so listeners can read the new value
                    // from there.
                    BNApplication.getPreference().setInviteDownloadUrl(bean.data.download_url);
                    getModel().notifyDataChanged(new InviteDataChangeEvent());
                }
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {

        }
    }

    /**
     * Event with source 0 and key _ALL, stamped with the time it is created.
     */
    static class InviteDataChangeEvent extends PageModel.ModelChangeEvent {

        protected InviteDataChangeEvent() {
            super(System.currentTimeMillis(), 0, "_ALL");

        }

    }

    /**
     * Response shape for the invite request; data.download_url is the only field read.
     */
    public static class InviteBean extends BaseNetBean {

        public InviteBeanData data;

    }

    public static class InviteBeanData implements KeepAttr, Serializable {

        public String download_url;
    }
}
