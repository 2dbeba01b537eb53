/*
 * Collects one component load's performance data and serializes it to a JSON string in toString.
 * The data covers component id and version, device brand and type, network style, signal and
 * bandwidth, app version, start and end times, and a list of per-request timings. Each setter
 * returns this so calls can be chained, and device brand, device type and app version are filled
 * when the object is built. ResourceTiming holds one request's timing marks and clamps bad values
 * on the way in; each added instance becomes one element of the "async_http" array.
 */
package com.baidu.cyvoto.component.provider.statistics;

import android.os.Build;

import com.baidu.cyvoto.component.common.EnvInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志data字段
 */
public class PerformanceReport {
    /* 组件信息 */
    private String componentId = "";
    private String componentVersion = "";

    /* 设备信息 网络类型 信号强度 带宽*/
    private String deviceBrand = Build.BRAND;
    /**
     * Read once per instance at construction, as is appVersion below.
     */
    private String deviceType = EnvInfo.deviceType();
    /**
     * The network fields stay empty and bandwidth stays 0 unless setNetwork is called.
     */
    private String netStyle = "";
    private String netSignal = "";
    private double netBandwidth = 0;

    /* 运行环境 */
    private String appVersion = EnvInfo.getVersionName();

    /* 资源加载情况 */
    private List<ResourceTiming> resources = new ArrayList<>();

    /* 总耗时 */
    private long compStartTime;
    private long compEndTime;

    /**
     * Every field keeps its initializer until a setter runs, so an unset report still serializes
     * with empty strings and zero times.
     */
    public PerformanceReport() {
    }

    /**
     * 组件相关信息
     */
    public PerformanceReport setComponent(String componentId, String componentVersion) {
        // Values are stored as passed; because JSONObject.put removes a key given null, a null id
        // leaves com_id out of the output.
        this.componentId = componentId;
        this.componentVersion = componentVersion;
        return this;
    }

    /**
     * 请求发起前的网络情况
     */
    public PerformanceReport setNetwork(String netStyle, String netSignal, double netBandwidth) {
        this.netStyle = netStyle;
        this.netSignal = netSignal;
        // Any bandwidth at or below 0.00001, negatives included, is stored as 0: -3 and 0.000005
        // both become 0, while 2.5 is kept.
        if (netBandwidth - 0 <= 0.00001) {
            netBandwidth = 0;
        }
        this.netBandwidth = netBandwidth;
        return this;
    }

    /**
     * 请求资源用时统计，记录每次资源请求的时间统计
     *
     * @param reportDate 单次统计上报的数据
     */
    public PerformanceReport addResource(ResourceTiming reportDate) {
        // Null entries are dropped, so the serializing loop in toString never meets one.
        if (reportDate != null) {
            resources.add(reportDate);
        }
        return this;
    }

    /**
     * 设置加载组件的时间开销
     */
    public PerformanceReport setCompTime(long startTime, long endTime) {
        // Times are kept as raw longs with no ordering check or unit conversion and reach
        // comp_start and comp_end unchanged.
        this.compStartTime = startTime;
        this.compEndTime = endTime;
        return this;
    }

    @Override
    public String toString() {
        JSONObject data = new JSONObject();
        // All puts share one try block: a JSONException stops the remaining puts, the trace is
        // printed, and the partly filled object is still returned as a string.
        try {
            data.put("com_ver", componentVersion);
            data.put("com_id", componentId);

            data.put("device_type", deviceType);
            data.put("device_brand", deviceBrand);
            data.put("net_style", netStyle);
            data.put("net_signal", netSignal);
            data.put("net_bw", netBandwidth);

            data.put("app_ver", appVersion);

            data.put("comp_start", compStartTime);
            data.put("comp_end", compEndTime);

            JSONArray asyncJsonArray = new JSONArray();
            // Resources are written in the order addResource received them.
            for (int i = 0; i < resources.size(); i++) {
                JSONObject reportDate = new JSONObject();
                ResourceTiming resourceTiming = resources.get(i);
                // The url goes out under the key "name"; the other keys match the field names.
                reportDate.put("name", resourceTiming.url);
                reportDate.put("entryType", resourceTiming.entryType);
                reportDate.put("initiatorType", resourceTiming.initiatorType);
                reportDate.put("startTime", resourceTiming.startTime);
                reportDate.put("redirectStart", resourceTiming.redirectStart);
                reportDate.put("redirectEnd", resourceTiming.redirectEnd);
                reportDate.put("fetchStart", resourceTiming.fetchStart);
                reportDate.put("domainLookupStart", resourceTiming.domainLookupStart);
                reportDate.put("domainLookupEnd", resourceTiming.domainLookupEnd);
                reportDate.put("connectStart", resourceTiming.connectStart);
                reportDate.put("secureConnectionStart", resourceTiming.secureConnectionStart);
                reportDate.put("connectEnd", resourceTiming.connectEnd);
                reportDate.put("requestStart", resourceTiming.requestStart);
                reportDate.put("responseStart", resourceTiming.responseStart);
                reportDate.put("responseEnd", resourceTiming.responseEnd);
                reportDate.put("duration", resourceTiming.duration);
                asyncJsonArray.put(reportDate);
            }
            data.put("async_http", asyncJsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * 资源加载用时数据
     * <p/>
     * 每一个当前domain下的单个请求
     */
    public static class ResourceTiming {
        //资源地址
        private String url = "";

        //请求类型 恒定
        private String entryType = "resource";
        //发起类型 恒定
        private String initiatorType = "bnjs";

        //资源开始请求时间
        private long startTime = 0;
        //重定向开始时间
        private long redirectStart = 0;
        //重定向结束时间
        private long redirectEnd = 0;

        //准备开始请求
        private long fetchStart = 0;
        //域名解析开始时间
        private long domainLookupStart = 0;
        //域名解析结束时间
        private long domainLookupEnd = 0;
        //请求连接开始时间
        private long connectStart = 0;
        //安全连接开始时间
        private long secureConnectionStart = 0;
        //请求连接结束时间
        private long connectEnd = 0;

        //请求发起时间
        private long requestStart = 0;
        //响应发起时间
        private long responseStart = 0;
        //响应结束时间
        private long responseEnd = 0;

        //请求持续耗时时长
        private long duration = -1;

        /**
         * 资源地址
         */
        public ResourceTiming setUrl(String url) {
            // entryType and initiatorType have no setters, so they always serialize as "resource"
            // and "bnjs".
            this.url = url;
            return this;
        }

        /**
         * 资源请求初始时间
         */
        public ResourceTiming setStartTime(long startTime) {
            // Every start, end and point-in-time setter maps zero or negative input to 0, so an
            // unknown mark reads as 0 in the report.
            if (startTime <= 0) {
                startTime = 0;
            }
            this.startTime = startTime;
            return this;
        }

        /**
         * 重定向时间
         */
        public ResourceTiming setRedirectTime(long start, long end) {
            // Start and end are clamped independently, with no check that end follows start: (5,
            // -1) stores 5 and 0.
            if (start <= 0) {
                start = 0;
            }
            if (end <= 0) {
                end = 0;
            }
            this.redirectStart = start;
            this.redirectEnd = end;
            return this;
        }

        /**
         * 准备等待发起请求时间
         */
        public ResourceTiming setFetchStart(long fetchStart) {
            if (fetchStart <= 0) {
                fetchStart = 0;
            }
            this.fetchStart = fetchStart;
            return this;
        }

        /**
         * 域名解析开始和结束时间
         */
        public ResourceTiming setDomainLookupTime(long start, long end) {
            if (start <= 0) {
                start = 0;
            }
            if (end <= 0) {
                end = 0;
            }
            this.domainLookupStart = start;
            this.domainLookupEnd = end;
            return this;
        }

        /**
         * 连接开始和结束时间
         */
        public ResourceTiming setConnectTime(long start, long end) {
            if (start <= 0) {
                start = 0;
            }
            if (end <= 0) {
                end = 0;
            }
            this.connectStart = start;
            this.connectEnd = end;
            return this;
        }

        /**
         * 安全链接开始时间
         */
        public ResourceTiming setSecureConnectionStart(long secureConnectionStart) {
            if (secureConnectionStart <= 0) {
                secureConnectionStart = 0;
            }
            this.secureConnectionStart = secureConnectionStart;
            return this;
        }

        /**
         * 请求开始时间
         */
        public ResourceTiming setRequestStart(long requestStart) {
            if (requestStart <= 0) {
                requestStart = 0;
            }
            this.requestStart = requestStart;
            return this;
        }

        /**
         * 响应开始和结束时间
         */
        public ResourceTiming setResponseTime(long start, long end) {
            if (start <= 0) {
                start = 0;
            }
            if (end <= 0) {
                end = 0;
            }
            this.responseStart = start;
            this.responseEnd = end;
            return this;
        }

        /**
         * 请求结束到获取完毕响应数据时间间隔
         */
        public ResourceTiming setDuration(long duration) {
            // Duration uses -1 rather than 0 as both its floor and its default: -7 becomes -1, 0
            // stays 0 and 120 stays 120.
            if (duration <= -1) {
                duration = -1;
            }
            this.duration = duration;
            return this;
        }
    }

}
