package com.baidu.tuan.core.dataservice.http.journal;

/**
 * Three views of one request: bytes moved, summary sizes and status, and per-stage times.
 */
public interface Journal {

    /**
     * HTTP 请求的进度对象
     */
    Progress progress();

    /**
     * HTTP 请求的摘要统计对象
     */
    Summary summary();

    /**
     * HTTP 请求的时间轴对象
     */
    Timeline timeline();
}
