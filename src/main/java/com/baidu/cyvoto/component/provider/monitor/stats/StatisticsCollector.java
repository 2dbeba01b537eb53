/*
 * Collects diagnostics for one page: console errors, bridge action records, HTTP input objects and
 * MApi requests. Each request moves from a pending map, which holds its start time, to a completed
 * map once its response is recorded. Every list and map starts null and is created on first add.
 * toStatisticsMap and toActionMap serialize the data into string values with Gson, toTimingJson
 * reports requests still waiting, and getPageLandedStatus judges page loading from the pending map
 * and the last response time.
 */
package com.baidu.cyvoto.component.provider.monitor.stats;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.provider.monitor.PageLandesStatus;
import com.baidu.cyvoto.component.provider.monitor.PageLoadMonitor;
import com.baidu.tuan.core.dataservice.StringInputStream;
import com.baidu.tuan.core.dataservice.http.FormInputStream;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.util.Log;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import com.google.gson.Gson;
import org.json.JSONObject;

/**
 * @file StatisticsCollector
 */
public class StatisticsCollector {

    private LinkedList<String> consoleErrors;
    private LinkedList<ActionRecord> actions;
    private LinkedList<JSONObject> httpInputs;
    private Map<MApiRequest, Long> pendingRequests;
    private Map<MApiRequest, MApiResponse> completedResponses;
    private String pageParams;
    /**
     * Stays -1 until a response arrives with nothing left pending; getPageLandedStatus compares it
     * with the current time.
     */
    private long lastResponseTime = -1;

    /**
     * Null or empty strings are ignored.
     */
    public void addConsoleError(String error) {
        if (!TextUtils.isEmpty(error)) {
            if (consoleErrors == null) {
                consoleErrors = new LinkedList<String>();
            }
            consoleErrors.add(error);
        }
    }

    /**
     * Returns the new record so the caller can call finish on it later. Returns null and records
     * nothing when service or action is null or empty.
     */
    public ActionRecord addAction(String service, String action, JSONObject params) {
        ActionRecord actionRecord = null;
        if (!TextUtils.isEmpty(service) && !TextUtils.isEmpty(action)) {
            if (actions == null) {
                actions = new LinkedList<ActionRecord>();
            }
            actionRecord = new ActionRecord(service, action, params);
            actions.add(actionRecord);
        }
        return actionRecord;
    }

    public void addHttpInput(JSONObject input) {
        if (input != null) {
            if (httpInputs == null) {
                httpInputs = new LinkedList<JSONObject>();
            }
            httpInputs.add(input);
        }
    }

    /**
     * A request is stored as completed even if recordRequestStart never saw it, and a null
     * response is stored too. The time is stamped only when nothing remains pending, so with two
     * requests in flight only the later response sets it.
     */
    public void recordResponse(MApiRequest request, MApiResponse response) {
        if (request != null) {
            if (pendingRequests != null) {
                pendingRequests.remove(request);
            }
            if (completedResponses == null) {
                completedResponses = new ArrayMap<MApiRequest, MApiResponse>();
            }
            completedResponses.put(request, response);
            // 最后一个响应
            if (pendingRequests == null || pendingRequests.size() == 0) {
                lastResponseTime = System.currentTimeMillis();
            }
        }
    }

    public void setPageParams(String params) {
        pageParams = params;
    }

    public void recordRequestStart(MApiRequest request) {
        if (pendingRequests == null) {
            pendingRequests = new ArrayMap<MApiRequest, Long>();
        }
        pendingRequests.put(request, System.currentTimeMillis());
    }

    /**
     * Each key is added only when it has data. httpInputs, consoleErrors, actions and httpDatas
     * hold Gson JSON strings of their lists, and pageParams holds the raw string. With nothing
     * collected, the map is empty.
     */
    public Map<String, Object> toStatisticsMap() {
        Map<String, Object> map = new ArrayMap<String, Object>();
        Gson gson = new Gson();

        // 输入
        if (httpInputs != null && httpInputs.size() > 0) {
            map.put("httpInputs", gson.toJson(httpInputs));
        }
        // js异常
        if (consoleErrors != null && consoleErrors.size() > 0) {
            map.put("consoleErrors", gson.toJson(consoleErrors));
        }
        // jsb请求记录
        if (actions != null && actions.size() > 0) {
            map.put("actions", gson.toJson(actions));
        }
        // 网络请求记录
        if (completedResponses != null && completedResponses.size() > 0) {
            // Entries that fail to convert are skipped, so this list can be shorter than the map,
            // or null.
            LinkedList<ResponseRecord> datas = buildResponseList(completedResponses);

            if (datas != null && datas.size() > 0) {
                map.put("httpDatas", gson.toJson(datas));
            }
        }
        // webPageParams
        if (!TextUtils.isEmpty(pageParams)) {
            map.put("pageParams", pageParams);
        }
        return map;
    }

    /**
     * Follows the same rules as toStatisticsMap, limited to the action records and page params.
     */
    public Map<String, Object> toActionMap() {
        Map<String, Object> map = new ArrayMap<String, Object>();
        // jsb请求记录
        if (actions != null && actions.size() > 0) {
            map.put("actions", new Gson().toJson(actions));
        }
        // webPageParams
        if (!TextUtils.isEmpty(pageParams)) {
            map.put("pageParams", pageParams);
        }
        return map;
    }

    /**
     * Returns null when no request is pending. Otherwise it returns a JSON array with one record
     * per pending request, whose wait is the time since it started; for example, a start at 10000
     * ms and a current time of 13500 ms give a wait of 3500.
     */
    public String toTimingJson() {
        String timingJson = null;
        if (pendingRequests != null && pendingRequests.size() > 0) {
            LinkedList<TimedRequestRecord> records = new LinkedList<TimedRequestRecord>();
            long now = System.currentTimeMillis();

            for (Map.Entry<MApiRequest, Long> entry : pendingRequests.entrySet()) {
                MApiRequest key = entry.getKey();
                TimedRequestRecord record = new TimedRequestRecord();
                fillRequestRecord(key, record);
                record.start = pendingRequests.get(key);
                record.wait = now - record.start;
                records.add(record);
            }

            timingJson = new Gson().toJson(records);
        }
        return timingJson;

    }

    /**
     * A pageTime of zero or less means unknown error. When HTTP inputs exist, the page counts as
     * timed out if nothing is pending and more than 3000 ms have passed since the last response,
     * and as landed otherwise. Because lastResponseTime starts at -1, inputs with nothing pending
     * and no response yet also time out. Without inputs, PageLoadMonitor.computeStatus decides.
     */
    public PageLandesStatus getPageLandedStatus(long pageTime) {
        // 页面切换异常情况
        if (pageTime <= 0) {
            return PageLandesStatus.PAGE_ERROR_UNKNOWN;
        }
        long now = System.currentTimeMillis();
        if (httpInputs != null && httpInputs.size() > 0) {
            // 数据请求超时：没有未完成的请求且距最后响应超过3s
            if ((pendingRequests == null || pendingRequests.size() == 0) && (now - lastResponseTime) > 3000) {
                return PageLandesStatus.PAGE_ERROR_TIMEOUT;
            }
            return PageLandesStatus.PAGE_LANDED_SUC;
        } else {
            return PageLoadMonitor.computeStatus(pageTime);
        }
    }

    /**
     * Sets url for every request, and postbody only for POST requests that have an input stream.
     * Form streams are formatted as URL-encoded pairs, string streams go through toString, and
     * other stream types leave postbody null.
     */
    private static <T extends RequestRecord> void fillRequestRecord(MApiRequest request, T record) {
        record.url = request.url();
        if ("POST".equals(request.method())) {
            InputStream input = request.input();
            if (input != null) {
                String postBody = null;
                if (input instanceof FormInputStream) {
                    FormInputStream formStream = (FormInputStream) input;
                    postBody = URLEncodedUtils.format(formStream.form(), "UTF-8");
                } else if (input instanceof StringInputStream) {
                    postBody = input.toString();
                }
                try {
                    if (!TextUtils.isEmpty(postBody)) {
                        // The body is URL-encoded once more and cut to its first 3072 characters,
                        // so a 5000-character encoded body keeps characters 0 to 3071. If encoding
                        // throws, the unencoded, uncut body is kept.
                        postBody = URLEncoder.encode(postBody, "UTF-8");
                        if (postBody.length() > 3 * 1024) {
                            postBody = postBody.substring(0, 3 * 1024);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                record.postbody = postBody;
            }
        }
    }

    /**
     * Returns null for a null or empty map, and also when every entry failed to convert.
     */
    private static LinkedList<ResponseRecord> buildResponseList(
            Map<MApiRequest, MApiResponse> responses) {
        if (responses != null && responses.size() > 0) {
            LinkedList<ResponseRecord> datas = null;
            for (Map.Entry<MApiRequest, MApiResponse> entry : responses.entrySet()) {
                if (entry == null) {
                    continue;
                }
                try {
                    // 构建request
                    RequestRecord requestData = new RequestRecord();
                    fillRequestRecord(entry.getKey(), requestData);

                    ResponseRecord data = new ResponseRecord();
                    data.request = requestData;

                    // 构建response
                    MApiResponse response = entry.getValue();
                    // A non-null result is cast to String and trimmed. A result of another type,
                    // or a null response, throws, and the catch below logs it and drops the entry.
                    // When there is no result, the raw bytes are decoded with the platform default
                    // charset.
                    Object result = response.result();
                    data.code = response.statusCode();
                    if (result != null) {
                        data.response = ((String) result).trim();
                    } else {
                        byte[] responseBytes = response.rawData();
                        if (responseBytes != null) {
                            data.response = new String(responseBytes);
                        }
                    }
                    if (datas == null) {
                        datas = new LinkedList<ResponseRecord>();
                    }
                    datas.add(data);
                } catch (Exception e) {
                    Log.e("---StatisticsData---", e.getMessage());
                }
            }
            return datas;
        }
        return null;
    }
}
