/*
 * Runs in the main process and answers component requests that child processes send over an action
 * bridge named "compmanager". Each request reaches the anonymous bridge's dispatch, which hands it
 * to handleAction. That method decodes the byte param with ObjectParser, calls the matching
 * ComponentManager method on this instance and encodes the result as the reply. Codes it does not
 * handle itself go to a MajorCompSynchronizer, which wraps the inherited synchronizer and sends
 * sync events back to the caller by token.
 */
package com.baidu.cyvoto.component.servicebridge.compmanager;

import android.content.Context;

import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.cyvoto.component.compmanager.ComponentManager;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.config.AppConfig;
import com.baidu.cyvoto.component.resource.CommonResManager;
import com.baidu.cyvoto.component.servicebridge.action.AbstractActionService;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Log;

import java.util.List;

/**
 * 部署在主进程中，用于对接子进程组件请求的控制类。
 *
 */
public class MajorCompManager extends ComponentManager {
    /**
     * Declared as a field initializer so it is assigned before the instance initializer below
     * reads it.
     */
    private AbstractActionService bridge = new AbstractActionService(this, "compmanager") {
        @Override
        public byte[] dispatch(String token, int actionCode, byte[] param) {
            return handleAction(token, actionCode, param);
        }
    };
    private final MajorCompSynchronizer majorSynchronizer;

    {
        // Runs after super() returns and after bridge is assigned, because field and instance
        // initializers run in textual order. Moving this block above the bridge field would pass
        // null.
        majorSynchronizer = new MajorCompSynchronizer(bridge, super.getSynchronizer());
    }

    public MajorCompManager(Context context, AppConfig config, StatisticsService reporter) {
        super(context, config, reporter);
    }

    /**
     * ActionProvider caches this as the action service for the process.
     */
    public AbstractActionService getBridge() {
        return bridge;
    }

    /**
     * Action codes must match the ones the child side sends. Codes 1 to 15 and 100 are answered
     * here; any other code goes to majorSynchronizer. A param of the wrong type breaks out of the
     * switch and replies null.
     */
    private byte[] handleAction(String token, int actionCode, byte[] param) {
        // param is appended as an array reference, so the log shows no decoded contents.
        Log.d("MajorCompManager", "do action " + actionCode + " param " + param);
        // Codes 1 to 6, 9 and 10 share one shape: decode the param, require a String component id,
        // run the matching call and encode its Boolean or Component reply. For example, code 5
        // with "abc" replies with the encoded result of exists("abc").
        switch (actionCode) {
            case 1: {
                Object value = ObjectParser.bytesToObject(param);
                if (String.class.isInstance(value)) {
                    boolean ret = hasComponent((String) value);
                    return ObjectParser.objectToBytes(ret);
                }
                break;
            }
            case 2: {
                Object value = ObjectParser.bytesToObject(param);
                if (String.class.isInstance(value)) {
                    Component ret = getComponent((String) value);
                    return ObjectParser.objectToBytes(ret);
                }
                break;
            }
            case 3: {
                Object value = ObjectParser.bytesToObject(param);
                if (String.class.isInstance(value)) {
                    Component ret = loadComponent((String) value);
                    return ObjectParser.objectToBytes(ret);
                }
                break;
            }
            case 4: {
                Object value = ObjectParser.bytesToObject(param);
                if (String.class.isInstance(value)) {
                    Component ret = uncacheComponent((String) value);
                    return ObjectParser.objectToBytes(ret);
                }
                break;
            }
            case 5: {
                Object value = ObjectParser.bytesToObject(param);
                if (String.class.isInstance(value)) {
                    boolean ret = exists((String) value);
                    return ObjectParser.objectToBytes(ret);
                }
                break;
            }
            // Without braces, value is scoped to the rest of the switch, so later cases must pick
            // other names such as value4.
            case 6:
                Object value = ObjectParser.bytesToObject(param);
                if (String.class.isInstance(value)) {
                    Component ret = findLocal((String) value);
                    return ObjectParser.objectToBytes(ret);
                }
                break;
            case 7:
                // Takes no param and serializes the whole list in one reply.
                // MinorCompManager.getAllComponents expects a List here.
                List<Component> components = getAllComponents();
                return ObjectParser.objectToBytes(components);
            // Replies with the deleteComponent result, or false when the param is not a String.
            case 8: {
                Object obj = ObjectParser.bytesToObject(param);
                return String.class.isInstance(obj) ? ObjectParser.objectToBytes(deleteComponent((String) obj))
                        : ObjectParser.objectToBytes(false);
            }
            case 9: {
                Object obj = ObjectParser.bytesToObject(param);
                if (String.class.isInstance(obj)) {
                    return ObjectParser.objectToBytes(findPreset((String) obj));
                }
                break;
            }
            // Answers the manager's own isSyncing. This is the code MinorCompManager.isSyncing
            // sends.
            case 10:
                Object value4 = ObjectParser.bytesToObject(param);
                if (String.class.isInstance(value4)) {
                    boolean syncing = isSyncing((String) value4);
                    return ObjectParser.objectToBytes(syncing);
                }
                break;
            // The reply is null at once. syncOnce runs later, whenever prepare reports, whether
            // success is true or false.
            case 11:
                // 回调后执行一次组件同步
                CommonResManager.getInstance().prepare(CyvotoComponent.getApplication(),
                        new CommonResManager.ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        MajorCompManager.this.syncOnce();
                    }
                });
                break;
            // Codes 12, 14 and 15 take no param; they only cause their side effect and reply null.
            case 12:
                initialize();
                break;
            // Only a decoded Component is saved; any other param is dropped without notice, and
            // the reply is null either way.
            case 13:
                Object cacheC = ObjectParser.bytesToObject(param);
                if (Component.class.isInstance(cacheC)) {
                    saveComponent((Component) cacheC);
                }
                break;
            case 14:
                clearExpiredComponents();
                break;
            case 15:
                clearCache();
                break;
            // A non-String param gives null here directly, the same reply that a break would give.
            case 100: {
                Object obj = ObjectParser.bytesToObject(param);
                return String.class.isInstance(obj) ? ObjectParser.objectToBytes(findDebug((String) obj))
                        : null;
            }
            default:
                // Sync requests with codes 17 to 20 are handled by majorSynchronizer.
                return majorSynchronizer.handleCallback(token, actionCode, param);
        }
        // Each case that breaks, including the action-only codes, replies null.
        return null;
    }
}
