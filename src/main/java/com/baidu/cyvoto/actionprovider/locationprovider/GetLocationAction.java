/*
 * Answers getLocation synchronously with the snapshot from buildLocation.
 */
package com.baidu.cyvoto.actionprovider.locationprovider;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.config.DcpsLocation;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

/**
 * 获取定位信息
 * <br/>对应Action:getLocation
 * <pre class="prettyprint">
 * {
 *     "actionName":"getLocation"
 * }
 * </pre>
 */
public class GetLocationAction extends BaseLocationAction {

    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject params, Component component, String methodName) {
        // buildLocation runs outside the try, so its exceptions reach the caller. The "no
        // location" error is returned only if wrapping the snapshot throws; having no fix still
        // succeeds, with an unfilled location.
        DcpsLocation dcpsLocation = buildLocation();
        ActionResult actionResult = null;
        try {
            actionResult = ActionResult.successWithData(dcpsLocation);
        } catch (Exception e) {
            e.printStackTrace();
            actionResult = ActionResult.createError(1, "no location");
        }
        return actionResult;
    }

}
