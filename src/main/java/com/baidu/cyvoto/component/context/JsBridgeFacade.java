/*
 * Static pass-throughs to the JsBridge singleton, so callers need no instance reference. Both
 * methods call JsBridge.getInstance(), which returns null until JsBridge.init has run, so init
 * must come first. Results and checked exceptions come back unchanged.
 */
package com.baidu.cyvoto.component.context;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.provider.ActionNotExistException;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.security.ActionPermissionsException;
import com.baidu.cyvoto.component.security.VersionNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facade for the `JsBridge`.
 */
public class JsBridgeFacade {

    /**
     * 调用一个sync或者async的功能单元
     *
     * @param context      addCallback地址,如果是callback方式则传入有效,而且不能为null或者finish
     * @param type         "callNative" 或包含 service、action 的请求信息 JSON
     * @param params       功能单元各自的参数
     * @param component    component
     * @param cardId       物理卡片id
     * @return 执行结果
     */
    public static ActionResult invoke(HostContext context, String type, JSONObject params, Component component, String cardId) throws VersionNotFoundException, ActionPermissionsException, ActionNotExistException, JSONException {
        // The type and params formats are the ones JsBridge.invoke parses.
        return JsBridge.getInstance().invoke(context, type, params, component, cardId);
    }

    /**
     * isSync chooses between the direct result and the "key"/"args" callback path.
     */
    public static ActionResult invokeService(HostContext context, String service, String action, JSONObject params, Component component, String cardId, boolean isSync) throws VersionNotFoundException, ActionPermissionsException, ActionNotExistException, JSONException {
        return JsBridge.getInstance().invokeService(context, service, action, params, component, cardId, isSync);
    }

}
