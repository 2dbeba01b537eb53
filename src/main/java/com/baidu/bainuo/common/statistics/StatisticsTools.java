/*
 * Forwards a statistics event to the app's statistics service, either as an NA log or as a normal
 * event. When comParams is given, it is serialized to JSON with a shared Gson and stored under
 * "ComExtraParams" in params. A null params gets a new map; otherwise the caller's map is changed
 * in place.
 */
package com.baidu.bainuo.common.statistics;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.KeepMethod;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

public class StatisticsTools implements KeepAttr,KeepMethod{
    private static Gson gson = new Gson();

    public static void onEventNALog(String meta,String name, Map<String , Object> params,Map<String,Object> comParams){
        if(params==null) params = new HashMap<>();

        if(comParams!=null) {
            params.put("ComExtraParams",gson.toJson(comParams));
        }
        BNApplication.getInstance().statisticsService().onEventNALog(meta,name,null,params);
    }

    public static void onEventLog(String meta,String name, Map<String , Object> params,Map<String,Object> comParams){
        if(params==null) params = new HashMap<>();
        if(comParams!=null) {
            params.put("ComExtraParams",gson.toJson(comParams));
        }
        BNApplication.getInstance().statisticsService().onEvent(meta,name,null,params);
    }
}
