/*
 * Holds one bridge action call: its service, action name and parameters, and its creation time.
 * Once finish is called, it also holds the result and end time, and end minus start gives the
 * duration.
 */
package com.baidu.cyvoto.component.provider.monitor.stats;

import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import org.json.JSONObject;

/**
 * @file ActionRecord
 */
public class ActionRecord implements KeepAttr {
    public String service;
    public String action;
    /**
     * Stays 0 until finish runs.
     */
    public long start;
    public long end;
    public JSONObject params;
    public ActionResult response;

    public ActionRecord(String service, String action, JSONObject params) {
        this.service = service;
        this.action = action;
        this.params = params;
        this.start = System.currentTimeMillis();
    }

    public void finish(ActionResult res) {
        this.response = res;
        this.end = System.currentTimeMillis();
    }
}
