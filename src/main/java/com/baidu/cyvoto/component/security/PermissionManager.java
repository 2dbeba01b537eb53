/*
 * Decides whether a component may call a service by looking up rules parsed from the "security"
 * config array. The constructor starts an initial load on the thread pool and subscribes to later
 * changes; each change also reloads on the pool, and both paths set ready in a finally block.
 * checkPermission holds this monitor and waits until ready, so calls made before the first load
 * finishes block. Because loadConfig also synchronizes on this, a load cannot interleave with a
 * check. Without rules, or for an unconfigured service, a default applies.
 */
package com.baidu.cyvoto.component.security;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.config.AppConfig;
import com.baidu.cyvoto.component.utils.ThreadPoolUtils;
import com.baidu.tuan.core.configservice.ConfigChangeListener;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import org.json.JSONArray;

/**
 * Service 权限管理
 */
public class PermissionManager {

    /**
     * Keyed by service name. Null or empty means no configuration, so every check falls back to
     * isAllowedByDefault.
     */
    private Map<String, ServicePermissionRule> serviceRules = null;

    private volatile boolean ready;

    public PermissionManager(final AppConfig appConfig) {
        //监听配置
        appConfig.addListener("security", new ConfigChangeListener() {
            //JsonArray 转换成了toString
            @Override
            public void onConfigChange(String key, JsonElement old, final JsonElement newValue) {
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Unlike the initial read, a change event reloads even an empty array,
                            // which clears every rule.
                            loadConfig(newValue.toString());
                        }finally {
                            markReady();
                        }
                    }
                });
            }
        });
        //配置读取
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 没配置此项时，不加载规则，按默认规则检测
                    JsonArray securityInfo = appConfig.getJsonArray("security");
                    //用toString读出来  该规则配置
                    String config = null != securityInfo ? securityInfo.toString() : null;
                    // A missing key leaves serviceRules null, so defaults apply.
                    if (!TextUtils.isEmpty(config)) {
                        loadConfig(config);
                    }
                } finally {
                    markReady();
                }
            }
        });
    }

    /**
     * check if the component call this method with specified service and action has right to do this
     */
    public synchronized boolean checkPermission(Component component, String action,String service)
            throws VersionNotFoundException {
        // wait() needs this monitor, which this synchronized method holds. Waiting releases it, so
        // the loader can enter loadConfig and markReady.
        awaitReady();
        if(serviceRules == null || serviceRules.size() == 0){
            return isAllowedByDefault(component,service);
        }

        boolean isAllow;
        //某个服务的所有规则
        ServicePermissionRule servicePermissionRule = serviceRules.get(service);
        // A null component goes to the default, since ServicePermissionRule.check reads its ID.
        if (component == null || servicePermissionRule == null) {
            isAllow = isAllowedByDefault(component,service);
        } else {
            isAllow = servicePermissionRule.check(component);
        }
        return isAllow;
    }

    /**
     * 加载各个Service的配置列表
     */
    public synchronized void loadConfig(String json) {
        if (null == json) {
            serviceRules = null;
            return;
        }
        try {
            if (null == serviceRules) {
                serviceRules = new ArrayMap<String, ServicePermissionRule>();
            } else {
                // The map is cleared in place, so if parsing throws midway, entries parsed before
                // the error stay and the rest are lost.
                serviceRules.clear();
            }
            //读取的是数组
            JSONArray ja = new JSONArray(json);
            for (int i = 0, size = ja.length(); i < size; i++) {
                ServicePermissionRule rule = PermissionRule.parse(ja.getJSONObject(i),
                        ServicePermissionRule.class);
                if (rule != null) {
                    // A later entry with the same service name replaces an earlier one.
                    serviceRules.put(rule.name, rule);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private synchronized void markReady() {
        ready = true;
        notifyAll();
    }

    private void awaitReady() {
        // Loops because wait can return without markReady having run. An interrupt is logged and
        // waiting continues.
        while (!ready) {
            try {
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isAllowedByDefault(Component component, String service) {
        // Components whose ID starts with "__" are refused getAccount and getMobile; everything
        // else is allowed.
        if (null != component && component.getID().startsWith("__") &&
                (service.equals("getAccount") || service.equals("getMobile"))) {
            return false;
        }
        return true;
    }
}
