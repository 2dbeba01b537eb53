/*
 * Exposes the "BDAccount" native module. Its constants hold the account state, fetched
 * synchronously through the JsBridge "account" service, and each getConstants call also subscribes
 * an AccountWatchListener for later changes. Both calls use a module-owned MockHybridContainer as
 * the host, and that container is shut down when the catalyst instance is destroyed.
 */
package com.baidu.cyvoto.component.reactnative.module;

import com.baidu.cyvoto.component.context.JsBridge;
import com.baidu.cyvoto.component.provider.ActionNotExistException;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.security.ActionPermissionsException;
import com.baidu.cyvoto.component.security.VersionNotFoundException;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class BDAccountModule extends ComponentJavaModule {

    private MockHybridContainer mMockHybridContainer = new MockHybridContainer();


    public BDAccountModule(ReactApplicationContext reactContext) {
        super(reactContext);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public String getName() {
        return "BDAccount";
    }

    @Override
    public Map<String, Object> getConstants() {
        checkComponentState();
        Map<String,Object> constants = new HashMap<>();
        ActionResult initAccountData;
        try {
            initAccountData = JsBridge.getInstance().invokeService(mMockHybridContainer,"account", "getAccount",
                    null, getComponent(),null,true);
        } catch (VersionNotFoundException e) {
            initAccountData = ActionResult.createError(3L, e.getMessage());
            e.printStackTrace();
        } catch (ActionPermissionsException e) {
            // When permission is refused, the result is not an error. Instead it is built from the
            // locally configured login flag, for example {"isLogin":false}, so JavaScript still
            // gets a usable value.
            initAccountData = ActionResult.successWithData("{\"isLogin\":" + ServiceManager2.getInstance().getCompConfig().getAccount().isLogin + "}");
        } catch (ActionNotExistException e) {
            initAccountData = ActionResult.createError(2L, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            initAccountData = ActionResult.createError(30012L, e.getMessage());
        }
        try {
            // Runs on every getConstants call, registering a fresh listener each time. If
            // registration fails, the exception is only printed and the constants are still
            // returned.
            JsBridge.getInstance().invokeAsync(mMockHybridContainer,"account", "watchAccount",
                    null, getComponent(),null,new AccountWatchListener(this));
        } catch (ActionPermissionsException | ActionNotExistException | VersionNotFoundException | JSONException e) {
            e.printStackTrace();
        }
        constants.put("initData",initAccountData.toString());

        return constants;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Lets the container release whatever the account calls attached to it when the React
        // bridge goes away.
        mMockHybridContainer.onHostDestroy();
    }
}
