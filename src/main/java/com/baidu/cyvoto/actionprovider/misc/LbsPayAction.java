/*
 * Returns the LBS pay request data for the host activity as {"reqData": ...} in a success result;
 * when that data is empty or null the object is sent without the key.
 */
package com.baidu.cyvoto.actionprovider.misc;

import android.text.TextUtils;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

public class LbsPayAction extends Action {

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext hostContext, JSONObject params,
                         ResultCallback callback, Component component, String action) {
        // hostContext must be non-null, since its activity context is read before any check.
        String reqData = BaiduLBSPay.getInstance().getReqData(hostContext.getActivityContext());
        JSONObject outputObject = new JSONObject();
        try{
            if (!TextUtils.isEmpty(reqData)) {
                outputObject.put("reqData", reqData);
            }
            ActionResult actionResult = ActionResult.successWithData(outputObject);
            callback.onResult(actionResult);
        }catch (Exception e){
            // A failure while building the JSON still reports success, only without any data.
            callback.onResult(ActionResult.success());
        }
    }

}
