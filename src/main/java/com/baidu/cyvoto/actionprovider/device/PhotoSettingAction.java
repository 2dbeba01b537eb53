/*
 * Reports the app configuration together with a flag that says whether photos should be shown. It
 * reads SHOWIPHOTOONLYWIFI from the default shared preferences and dumps the config service into a
 * Gson JsonObject. It then adds showphoto as the negation of that flag and returns the object
 * serialized as a string.
 */
package com.baidu.cyvoto.actionprovider.device;

import android.content.SharedPreferences;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.servicebridge.shared.SharedPreferenceManager;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.bainuolib.util.JsonBuilder;

import com.google.gson.JsonObject;
import org.json.JSONObject;

public class PhotoSettingAction extends Action {
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject params, Component component, String parserResult) {

        SharedPreferences defaultSharedPreferences = SharedPreferenceManager.getDefaultSharedPreferences(BDApplication.instance());
        // Missing preferences count as the flag being off, so showphoto becomes true. A stored
        // true gives showphoto false.
        boolean onlyWifi = defaultSharedPreferences != null ? defaultSharedPreferences.getBoolean("SHOWIPHOTOONLYWIFI", false) : false;
        JsonObject config = BNApplication.getInstance().configService().dump();
        JsonBuilder.create();
        try {
           // addProperty on the dumped object replaces any showphoto the config already held. Any
           // exception here makes the action fail instead of returning the config.
           config.addProperty("showphoto", !onlyWifi);
        } catch (Exception e) {
            e.printStackTrace();
            return ActionResult.fail();
        }

        return ActionResult.successWithData(config.toString());
    }

    ;

    @Override
    public void doAction(HostContext hostContext, JSONObject params, ResultCallback callback, Component component, String parserResult) {
        super.doAction(hostContext, params, callback, component, parserResult);
    }
}
