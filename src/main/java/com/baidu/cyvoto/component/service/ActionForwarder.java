package com.baidu.cyvoto.component.service;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.monitor.PageLoadMonitor;

/**
 * Hands a loaded component page on to the host's page landing monitor, so what it records next
 * (actions, requests, errors) is told apart by component, page and version.
 */
public class ActionForwarder {

    public static void forward(HostContext host, String compId, String page) {
        if (host == null) {
            return;
        }
        PageLoadMonitor monitor = host.getPageLandedMonitor();
        if (monitor != null) {
            Component comp = host.getComp();
            monitor.setPageInfo(compId, page, comp == null ? null : comp.getVersion());
        }
    }
}
