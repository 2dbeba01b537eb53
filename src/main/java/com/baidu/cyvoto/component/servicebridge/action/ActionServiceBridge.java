/*
 * Routes action-service registration, lookup and calls to the manager the process holds under the
 * name ActionServiceBridge: MajorActionServiceManager in the main process, ActionServiceManager
 * elsewhere. Each public method asks ServiceBridge for that manager and forwards the call. When
 * the manager is absent it logs a warning and gives up, returning null where there is a result.
 * Object calls are converted to bytes and back with ObjectParser around the byte-level call.
 * splitToken and joinToken define the "process-token" string that MajorActionServiceManager uses
 * to address a service inside one process and to tell a dispatched service where a call came from.
 */
package com.baidu.cyvoto.component.servicebridge.action;

import android.support.v4.util.ArrayMap;
import android.util.Pair;

import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.servicebridge.BinderServiceFactory;
import com.baidu.cyvoto.component.servicebridge.MajorService;
import com.baidu.cyvoto.component.servicebridge.MajorServiceProvider;
import com.baidu.cyvoto.component.servicebridge.RemoteService;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;
import com.baidu.tuan.core.util.Log;

import java.util.Map;

/**
 * 跨进程远程调用数据桥
 *
 * 主进程中委托给 {@link MajorActionServiceManager}，其他进程中委托给 {@link ActionServiceManager}。
 * 使用 {@link #registerService(String, ActionServiceFactory)} 注册具体业务实现,key为serviceName。
 */
public class ActionServiceBridge {

    /**
     * Key under which the manager is registered with ServiceBridge and fetched again by every
     * method below. The same text is also tested literally in getService.
     */
    public static final String SERVICE_NAME = "ActionServiceBridge";

    /**
     * Created lazily in getInstance. Creating it also registers the manager with ServiceBridge, so
     * the first getInstance call is what sets up cross-process support for the process.
     */
    private static ActionServiceBridge instance = null;

    /**
     * 获取实例
     *
     * @return
     */
    public synchronized static ActionServiceBridge getInstance() {
        if (instance == null) {
            instance = new ActionServiceBridge();
        }
        return instance;
    }

    private ActionServiceBridge() {
        // The main process hosts MajorActionServiceManager and minor processes an
        // ActionServiceManager. getService is requested right after registering rather than on
        // first use. A process that is neither registers nothing.
        if (ServiceBridge.getInstance().isMainProcess()) {
            ServiceBridge.getInstance().registerServiceProvider(SERVICE_NAME, new MajorServiceProvider() {
                @Override
                public MajorService createMajorService() {
                    return new MajorActionServiceManager();
                }
            });
            ServiceBridge.getInstance().getService(SERVICE_NAME);
        } else {
            if (ServiceBridge.getInstance().isMinorProcess()) {
                ServiceBridge.getInstance().registerBinderFactory(SERVICE_NAME, new BinderServiceFactory() {
                    @Override
                    public RemoteService createRemoteService() {
                        return new ActionServiceManager();
                    }
                });
                ServiceBridge.getInstance().getService(SERVICE_NAME);
            }
        }
    }

    /**
     * 获取远程调用的服务
     *
     * @param serviceName 服务名称
     * @return
     */
    public Object getService(String serviceName) {
        // Asking for the bridge's own name is treated as a recursion that would overflow the
        // stack. Instead of recursing, the method sends a statistics event carrying the process
        // name, switches multi-process support off for the process, and returns null.
        if (ServiceBridge.getInstance() != null && "ActionServiceBridge".equals(serviceName)) {
            Map<String, Object> attribute = new ArrayMap<String, Object>();
            attribute.put("process", ServiceBridge.getInstance().getProcessName());
            ServiceManager2.getInstance().getStatistics().onEventNALog("MultiProcess", "stackOverFlow", "递归调用导致栈溢出", attribute);
            ServiceBridge.getInstance().setMultiProcessEnabled(false);
            return null;
        } else if (ServiceBridge.getInstance().isMainProcess()) {
            // The cast relies on the constructor having registered a MajorActionServiceManager
            // provider under SERVICE_NAME in the main process. A null result is treated as
            // cross-process support being off.
            MajorActionServiceManager manager = (MajorActionServiceManager) ServiceBridge.getInstance()
                    .getService(SERVICE_NAME);
            if (manager == null) {
                Log.w(SERVICE_NAME, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            }
            // Returns the object that the registered ActionService exposes through
            // getServiceInstance, or null if no factory is registered under serviceName.
            return manager.getService(serviceName);
        } else {
            // Every non-main process takes this branch and expects an ActionServiceManager under
            // SERVICE_NAME.
            ActionServiceManager manager = (ActionServiceManager) ServiceBridge.getInstance()
                    .getService(SERVICE_NAME);
            if (manager == null) {
                Log.w(SERVICE_NAME, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            }
            return manager.getService(serviceName);
        }
    }

    /**
     * 注册server
     *
     * @param serviceName 服务名称
     * @param action      服务action，用来处理具体事务
     */
    public void registerService(String serviceName, ActionServiceFactory action) {
        if (ServiceBridge.getInstance().isMainProcess()) {
            MajorActionServiceManager manager = (MajorActionServiceManager) ServiceBridge.getInstance()
                    .getService(SERVICE_NAME);
            if (manager == null) {
                Log.w(SERVICE_NAME, "Cross Process Synchronization Turn Off! Abort!");
                return;
            }
            // Registration is local to this process's manager: the factory is stored under
            // serviceName and is asked for a service each time a call for that name arrives.
            manager.registerService(serviceName, action);
        } else {
            ActionServiceManager manager = (ActionServiceManager) ServiceBridge.getInstance()
                    .getService(SERVICE_NAME);
            if (manager == null) {
                Log.w(SERVICE_NAME, "Cross Process Synchronization Turn Off! Abort!");
                return;
            }
            manager.registerService(serviceName, action);
        }
    }

    /**
     * 注销服务，再次注册应该使用 {@link #registerService(String, ActionServiceFactory)}
     *
     * @param serviceName
     */
    public void unregisterService(String serviceName) {
        if (ServiceBridge.getInstance().isMainProcess()) {
            MajorActionServiceManager manager = (MajorActionServiceManager) ServiceBridge.getInstance()
                    .getService(SERVICE_NAME);
            if (manager == null) {
                Log.w(SERVICE_NAME, "Cross Process Synchronization Turn Off! Abort!");
                return;
            }
            // Only the factory is dropped; callbacks from other processes are untouched. Later
            // calls for this name find no service, are logged, and return null.
            manager.unregisterService(serviceName);
        } else {
            ActionServiceManager manager = (ActionServiceManager) ServiceBridge.getInstance()
                    .getService(SERVICE_NAME);
            if (manager == null) {
                Log.w(SERVICE_NAME, "Cross Process Synchronization Turn Off! Abort!");
                return;
            }
            manager.unregisterService(serviceName);
        }
    }


    /**
     * 调用指定处理程序
     *
     * @param service
     * @param action
     * @param data
     * @return
     */
    public byte[] callByService(ActionService service, int action, byte[] data) {
        // Only the service's name is used, so any ActionService with the same name reaches the
        // same registration.
        return callByName(service.getServiceName(), action, data);
    }

    /**
     * 调用指定名称的处理程序
     *
     * @param serviceName
     * @param action
     * @param data
     * @return
     */
    public byte[] callByName(String serviceName, int action, byte[] data) {
        if (ServiceBridge.getInstance().isMainProcess()) {
            MajorActionServiceManager manager = (MajorActionServiceManager) ServiceBridge.getInstance()
                    .getService(SERVICE_NAME);
            if (manager == null) {
                Log.w(SERVICE_NAME, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            }
            // In the main process the call is sent to every connected process and their replies
            // are not collected, so the method falls through to return null.
            manager.callRemote(serviceName, action, data);
        } else {
            ActionServiceManager manager = (ActionServiceManager) ServiceBridge.getInstance()
                    .getService(SERVICE_NAME);
            if (manager == null) {
                Log.w(SERVICE_NAME, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            }
            // From other processes the call goes through ActionServiceManager and its byte result
            // is returned as is.
            return manager.callRemote(serviceName, action, data);
        }
        return null;
    }

    /**
     * 经过进程过滤，同步调用对应实现类。
     *
     * @param service 对应注册的实现类
     * @param action  对应action
     * @param data    数据包
     * @param filter  过滤器，true会执行对应service
     * @return 返回结果
     */
    public byte[] callWithFilter(ActionService service, int action, byte[] data, ProcessFilter filter) {
        if (ServiceBridge.getInstance().isMainProcess()) {
            MajorActionServiceManager manager = (MajorActionServiceManager) ServiceBridge.getInstance()
                    .getService(SERVICE_NAME);
            if (manager == null) {
                Log.w(SERVICE_NAME, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            }
            // From the main process the filter decides which connected processes receive the call.
            // The result here is always null, because callRemote collects no replies.
            manager.callRemote(service.getServiceName(), action, data, filter);
            return null;
        } else {
            ActionServiceManager manager = (ActionServiceManager) ServiceBridge.getInstance()
                    .getService(SERVICE_NAME);
            if (manager == null) {
                Log.w(SERVICE_NAME, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            }
            return manager.callRemote(service.getServiceName(), action, data);
        }
    }


    /**
     * 远程调用指定进程方法
     *
     * @param service      指定服务名
     * @param serviceToken 服务token
     * @param action       具体服务操作code
     * @param data         输入数据包
     * @return
     */
    public byte[] callWithToken(ActionService service, String serviceToken, int action, byte[] data) {
        // The token must start with the target process name, as produced by joinToken, for example
        // "proc-7"; see splitToken.
        return callRemoteWithToken(service.getServiceName(), serviceToken, action, data);
    }

    /**
     * 远程调用指定进程方法
     *
     * @param service      指定服务名
     * @param serviceToken 服务token
     * @param action       具体服务操作code
     * @param data         输入数据包
     * @return
     */
    public byte[] callRemoteWithToken(String service, String serviceToken, int action, byte[] data) {
        if (ServiceBridge.getInstance().isMainProcess()) {
            MajorActionServiceManager manager = (MajorActionServiceManager) ServiceBridge.getInstance()
                    .getService(SERVICE_NAME);
            if (manager == null) {
                Log.w(SERVICE_NAME, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            }
            // The main-process manager splits the token, sends the call to that one process only,
            // and returns its reply. It returns null if that process is not connected, and throws
            // NullPointerException if the process part is empty.
            return manager.callRemoteWithToken(service, serviceToken, action, data);
        } else {
            ActionServiceManager manager = (ActionServiceManager) ServiceBridge.getInstance()
                    .getService(SERVICE_NAME);
            if (manager == null) {
                Log.w(SERVICE_NAME, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            }
            return manager.callRemoteWithToken(service, serviceToken, action, data);
        }
    }

    /**
     * 远程调用指定进程方法
     *
     * @param service 指定服务名
     * @param action  具体服务操作code
     * @param object  输入数据包
     * @return
     */
    public Object callWithObject(ActionService service, int action, Object object) {
        // The argument is serialized before the process branch so both paths send the same bytes.
        // invokeVarargs passes an Object[] here when it is given several arguments.
        byte[] data = ObjectParser.toBytes(object);
        if (ServiceBridge.getInstance().isMainProcess()) {
            MajorActionServiceManager manager = (MajorActionServiceManager) ServiceBridge.getInstance()
                    .getService(SERVICE_NAME);
            if (manager == null) {
                Log.w(SERVICE_NAME, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            }
            // As in callByName, the main process sends to all connected processes without
            // collecting replies and returns null.
            manager.callRemote(service.getServiceName(), action, data);
            return null;
        } else {
            ActionServiceManager manager = (ActionServiceManager) ServiceBridge.getInstance()
                    .getService(SERVICE_NAME);
            if (manager == null) {
                Log.w(SERVICE_NAME, "Cross Process Synchronization Turn Off! Abort!");
                return null;
            }
            byte[] res = manager.callRemote(service.getServiceName(), action, data);
            // The reply bytes are turned back into an object by the same ObjectParser that encoded
            // the request.
            return ObjectParser.fromBytes(res);
        }
    }

    /**
     * 将远程token解析为 进程名称和具体进程内对应token
     *
     * @param token
     * @return
     */
    public static Pair<String, String> splitToken(String token) {
        // Null or empty input yields two empty strings.
        // MajorActionServiceManager.callRemoteWithToken rejects that result with
        // NullPointerException.
        if (token == null || token.length() <= 0) {
            return new Pair<String, String>("", "");
        }
        // Only the first dash separates the parts, so "proc-a-b" gives ("proc", "a-b").
        int pos = token.indexOf('-');
        // No dash (-1) or a leading dash (0) means there is no process part: "abc" gives ("",
        // "abc") and "-abc" gives ("", "-abc").
        if (pos <= 0) {
            return new Pair<String, String>("", token);
        }
        return new Pair<String, String>(token.substring(0, pos), token.substring(pos + 1));
    }

    /**
     * 将进程名称和serverToken 合并成一个token
     *
     * @param fromProcess 进程名称
     * @param token       进程内服务token
     * @return
     */
    public static String joinToken(String fromProcess, String token) {
        // Reverses splitToken as long as fromProcess contains no dash. For example, ("proc", "7")
        // gives "proc-7", and an empty token gives "proc-", which splits back to ("proc", ""). A
        // null fromProcess becomes the text "null" by string concatenation.
        return fromProcess + "-" + token;
    }
}
