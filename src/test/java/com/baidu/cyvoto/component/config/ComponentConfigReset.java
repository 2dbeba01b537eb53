package com.baidu.cyvoto.component.config;

import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.tuan.core.configservice.impl.DefaultConfigService;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Test isolation (a Robolectric plug-in, registered in META-INF/services): the component config is
 * ServiceManager2's, which is process-wide and so outlives a Robolectric test's application. A
 * refresh whose answer was still on the main looper when a test ended never ends (the looper's reset
 * drops it), and every later component page would wait on it. Before each test the config forgets
 * such a refresh and its waiting listeners, as the config of a new process has none.
 */
public class ComponentConfigReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ServiceManager2 services = ServiceManager2.getInstance();
        if (services == null || !(services.getCompConfig() instanceof CompConfigService)) {
            return;
        }
        CompConfigService config = (CompConfigService) services.getCompConfig();
        config.refreshing = false;
        config.pendingListeners.clear();
        try {
            Field request = DefaultConfigService.class.getDeclaredField("request");
            request.setAccessible(true);
            request.set(config, null);
            Field listeners = DefaultConfigService.class.getDeclaredField("refreshListeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(config)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
