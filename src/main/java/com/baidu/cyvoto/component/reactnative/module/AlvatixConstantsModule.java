/*
 * Exposes the "AlvatixConstants" native module, whose constants hold environment and device data
 * fetched once through the JsBridge "env" service. Each of the two calls is wrapped so that any
 * exception becomes an error ActionResult. As a result, getConstants always returns both keys as
 * strings instead of failing the module's setup.
 */
package com.baidu.cyvoto.component.reactnative.module;

import com.baidu.cyvoto.component.context.JsBridge;
import com.baidu.cyvoto.component.provider.ActionNotExistException;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.security.ActionPermissionsException;
import com.baidu.cyvoto.component.security.VersionNotFoundException;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.Map;

public class AlvatixConstantsModule extends ComponentJavaModule {

    public AlvatixConstantsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public String getName() {
        return "AlvatixConstants";
    }

    @Override
    public Map<String, Object> getConstants() {
        // Throws IllegalStateException when no component was attached, before any service call is
        // made.
        checkComponentState();
        ActionResult initEnvData;
        Map<String,Object> constants = new HashMap<>();

        try {
            // Called with no host and no component, unlike the getDevice call below, which passes
            // the attached component. Errors map to fixed codes: 3 for a missing version, 1 for
            // permissions, 2 for a missing action, and 30012 for anything else.
            initEnvData = JsBridge.getInstance().invokeService(null,"env", "getEnv", null, null, null,true);
        } catch (VersionNotFoundException e) {
            initEnvData = ActionResult.createError(3L, e.getMessage());
            e.printStackTrace();
        } catch (ActionPermissionsException e) {
            initEnvData = ActionResult.createError(1L, e.getMessage());
        } catch (ActionNotExistException e) {
            initEnvData = ActionResult.createError(2L, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            initEnvData = ActionResult.createError(30012L, e.getMessage());
        }

        // ActionResult.toString is what JavaScript receives under "initEnvData".
        constants.put("initEnvData",initEnvData.toString());

        ActionResult initDeviceData;
        try {
            // Uses the same error-code mapping as the getEnv call, and its result is stored under
            // "initDeviceData".
            initDeviceData = JsBridge.getInstance().invokeService(null,"env", "getDevice", null, getComponent(), null,true);
        } catch (VersionNotFoundException e) {
            initDeviceData = ActionResult.createError(3L, e.getMessage());
            e.printStackTrace();
        } catch (ActionPermissionsException e) {
            initDeviceData = ActionResult.createError(1L, e.getMessage());
        } catch (ActionNotExistException e) {
            initDeviceData = ActionResult.createError(2L, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            initDeviceData = ActionResult.createError(30012L, e.getMessage());
        }
        constants.put("initDeviceData",initDeviceData.toString());



        return constants;
    }
}
