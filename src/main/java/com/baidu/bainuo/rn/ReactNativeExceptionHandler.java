/*
 * Turns native-module call exceptions into statistics events. ReactNativeViewProvider installs an
 * instance as the extra exception handler, and each exception's toString text is wrapped in a JSON
 * map and reported.
 */
package com.baidu.bainuo.rn;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;

import java.util.HashMap;
import java.util.Map;

class ReactNativeExceptionHandler implements NativeModuleCallExceptionHandler {

    final ReactNativeViewProvider provider;

    ReactNativeExceptionHandler(ReactNativeViewProvider provider) {
        this.provider = provider;
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void handleException(Exception e) {
        // The JSON string goes under ComExtraParams, with the same reactnative/error event that
        // ReactNativeViewProvider.interceptor uses for preload failures.
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("exception", e.toString());

        Map<String, Object> extraParamsMap = new HashMap<>();
        extraParamsMap.put("ComExtraParams", ValueUtil.toJson(extraMap).toString());
        BNApplication.getInstance().statisticsService()
                .onEvent("reactnative", "error", null, extraParamsMap);
    }

}
