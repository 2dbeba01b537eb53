/*
 * Page model for the check-in form. It reads the community id and name from the page URI and marks
 * itself INVALID when the id is empty. It keeps those values and the user's entries in one shared
 * AccountAuthInfo. The nested controller turns these fields into a GET request against the
 * check-in endpoint, sends it through the application's mapi service, and reports the outcome as
 * an AccountAuthEvent through notifyDataChanged. Form values must be copied in with copyAuthInfo
 * before startLoad, because the request parameters are read from the model when it is built.
 */
package com.baidu.cyvoto.community;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;

public class AccountAuthMode extends DefaultPageModel {


     /**
      * Package-private so the page controller can hand this same object, with both the URI and
      * form fields, to the done screen.
      */
     AccountAuthInfo accountAuthInfo = new AccountAuthInfo();

    public AccountAuthMode(Uri uri) {

        accountAuthInfo.communityId = uri.getQueryParameter("id");
        accountAuthInfo.communityName = uri.getQueryParameter("communityname");

        // A missing or empty id query parameter makes the model INVALID. The community name is not
        // checked.
        if (TextUtils.isEmpty(accountAuthInfo.communityId)) {
            setStatus(ModelStatus.INVALID);
        } else {
            setStatus(ModelStatus.NORMAL);
        }

    }

    public String getCommunityId() {
        return accountAuthInfo.communityId;
    }

    public String getCommunityName() {
        return accountAuthInfo.communityName;
    }

    public String getName() {
        return accountAuthInfo.name;
    }

    public String getArea() {
        return accountAuthInfo.area;
    }

    public String getBuilding() {
        return accountAuthInfo.building;
    }

    public String getUnit(){return accountAuthInfo.unit;}

    public String getRoom() {
        return accountAuthInfo.room;
    }



    /**
     * Copies only the five user-entered fields. communityId and communityName from the URI are
     * kept. The argument itself must not be null.
     */
    public void copyAuthInfo(AccountAuthInfo accountAuthInfo){
        if(this.accountAuthInfo!=null){
            this.accountAuthInfo.room = accountAuthInfo.room;
            this.accountAuthInfo.unit = accountAuthInfo.unit;
            this.accountAuthInfo.building = accountAuthInfo.building;
            this.accountAuthInfo.name = accountAuthInfo.name;
            this.accountAuthInfo.area = accountAuthInfo.area;
        }
    }

    static class AccountAuthModelCtrl extends DefaultPageModelCtrl<AccountAuthMode>
            implements RequestHandler<MApiRequest, MApiResponse> {

        /**
         * Holds the latest request. Callbacks for any other request are ignored, and a new start
         * aborts this one first.
         */
        private MApiRequest pendingRequest;

        protected AccountAuthModelCtrl(AccountAuthMode model) {
            super(model);
        }

        protected AccountAuthModelCtrl(Uri uri) {
            super(new AccountAuthMode(uri));
        }

        @Override
        public boolean needLoad() {
            // Returning false means nothing loads when the page opens. A request is sent only when
            // submitAuthInfo calls startLoad.
            return false;
        }

        @Override
        public void startLoad() {
            // Aborts any in-flight request before building a new one, so at most one check-in is
            // outstanding.
            if (pendingRequest != null) {
                BNApplication.getInstance().mapiService().abort(pendingRequest, this, true);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("communityId",getModel().getCommunityId());
            params.put("communityName",getModel().getCommunityName());
            params.put("userName",getModel().getName());

            // district and room are sent only when non-empty. The community id, name, userName,
            // building and unit are always put into the map, even when null.
            if(!TextUtils.isEmpty(getModel().getArea())){
                params.put("district",getModel().getArea());
            }

            params.put("building",getModel().getBuilding());
            params.put("unit",getModel().getUnit());

            if(!TextUtils.isEmpty(getModel().getRoom())){
                params.put("room",getModel().getRoom());
            }

            String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/community/checkin";
            String uri = ValueUtil.generateUrl(url, params);
            // Caching is disabled so every submission reaches the server. The response is parsed
            // into AccountAuthBean.
            pendingRequest = BasicMApiRequest.mapiGet(uri, CacheType.DISABLED, AccountAuthBean.class);
            BNApplication.getInstance().mapiService().exec(pendingRequest, this);
        }

        @Override
        public void cancelLoad() {
            if (pendingRequest != null) {
                BNApplication.getInstance().mapiService().abort(pendingRequest, this, true);
            }
        }

        @Override
        public void onRequestStart(MApiRequest request) {

        }

        @Override
        public void onRequestProgress(MApiRequest request, int i, int i1) {

        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // The identity check drops results from aborted or superseded requests.
            if (request == pendingRequest) {
                AccountAuthBean bean = (AccountAuthBean) response.result();
                AccountAuthEvent event = new AccountAuthEvent();
                // Success means errno is exactly zero. The schema comes from getSchema, which is
                // empty when the response has no data.
                event.success = bean.errno == 0;
                event.schema= bean.getSchema();
               getModel().notifyDataChanged(event);
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            if (request == pendingRequest) {
                AccountAuthEvent event = new AccountAuthEvent();
                // Error number -1 gets a fixed network message, and any other error uses the
                // server's message. With no message at all, msg stays null.
                if(response.message()!=null&&response.message().getErrorNo()==-1){
                    event.msg ="网络不给力哦，请稍后再试";
                }else if(response.message()!=null){
                    event.msg = response.message().getErrorMsg();
                }
                event.success = false;
                getModel().notifyDataChanged(event);
            }
        }
    }

    /**
     * Result event for one check-in. success tells the page which path to take, msg carries the
     * failure text and schema the success payload.
     */
    static class AccountAuthEvent extends PageModel.ModelChangeEvent {
        public boolean success;
        public String msg;
        public String schema;
        protected AccountAuthEvent() {
            super(0L, 0, "_ALL");
        }
    }
}
